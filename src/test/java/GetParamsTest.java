/*
 * Builds a bare NightSkyApplet, gives it a stub holding chosen parameters, calls getParams and
 * checks the fields. Ra is given in hours, and dec and angle in degrees, all expected back in
 * radians. The three sets sit inside, below and above the limits.
 */
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class GetParamsTest {

  private static NightSkyApplet withParams(Map<String, String> params) throws Exception {
    NightSkyApplet sky = new NightSkyApplet();
    sky.setStub(AppletHost.stub(AppletHost.site(), params));
    sky.getParams();
    return sky;
  }

  @Test
  public void parametersAreClampedAndConvertedToRadians() throws Exception {
    // Ra 6 hours is 6 * 15 = 90 degrees, hence PI/2. Data YBS is expected to select dataset 1.
    NightSkyApplet sky = withParams(Map.of("ra", "6", "dec", "45", "angle", "90", "speed", "3",
        "data", "YBS", "lines", "4", "altlines", "5"));
    assertEquals(Math.PI / 2, sky.ra, 1e-12);
    assertEquals(Math.PI / 4, sky.dec, 1e-12);
    assertEquals(Math.PI / 2, sky.angle, 1e-12);
    assertEquals(3, sky.speed);
    assertEquals(1, sky.dataset);
    assertEquals(4, sky.linedataset);
    assertEquals(5, sky.altlinedataset);

    // Values out of range are expected clamped: ra to 0, dec to 90 degrees, angle to 0.00001
    // degrees and speed to 1. Negative line sets fall back to 2 and 3.
    sky = withParams(Map.of("ra", "-3", "dec", "100", "angle", "0", "speed", "0", "data", "bsc",
        "lines", "-1", "altlines", "-2"));
    assertEquals(0, sky.ra, 0);
    assertEquals(Math.PI / 2, sky.dec, 1e-12);
    assertEquals(Math.toRadians(0.00001), sky.angle, 1e-15);
    assertEquals(1, sky.speed);
    assertEquals(0, sky.dataset);
    assertEquals(2, sky.linedataset);
    assertEquals(3, sky.altlinedataset);

    sky = withParams(Map.of("ra", "30", "dec", "-100", "angle", "400", "speed", "9", "data", "hyg"));
    assertEquals(2 * Math.PI, sky.ra, 1e-12);
    assertEquals(-Math.PI / 2, sky.dec, 1e-12);
    assertEquals(2 * Math.PI, sky.angle, 1e-12);
    assertEquals(7, sky.speed);
    assertEquals(0, sky.dataset);
  }

  @Test
  public void withoutAStubTheDefaultsAreOnlyConverted() throws Exception {
    // With no stub the defaults are kept and only converted: ra is multiplied by PI/12 from hours,
    // and dec by PI/180 from degrees.
    NightSkyApplet sky = new NightSkyApplet();
    sky.getParams();
    assertEquals(5.0632492 * Math.PI / 12, sky.ra, 1e-12);
    assertEquals(6.5487873 * Math.PI / 180, sky.dec, 1e-12);
    assertEquals(0, sky.angle, 0);
    assertEquals(5, sky.speed);
    assertEquals(0, sky.dataset);
    assertEquals(2, sky.linedataset);
    assertEquals(3, sky.altlinedataset);
  }
}
