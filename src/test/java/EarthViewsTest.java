/*
 * Drives the earth map and the sun-earth view of one shared applet. Mouse events go to the map on
 * the Swing thread. The chosen place is then checked in the system, in the map's text fields, in
 * the sky's ra and dec, and as a red crosshair, both in the map's image and in a fresh paint. The
 * second test finds the mean column of the blue globe to tell which side of the Sun it is on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.swing.JComponent;

import org.junit.BeforeClass;
import org.junit.Test;

public class EarthViewsTest {

  static SkySeasonsMixApplet app;
  static SkySeasonsMixApplet.EarthMapComponent map;

  @BeforeClass
  public static void startApplet() throws Exception {
    app = AppletHost.start();
    map = AppletHost.find(app, SkySeasonsMixApplet.EarthMapComponent.class, null);
  }

  /**
   * Paints on the Swing thread into an image of the component's current size, so the check sees
   * what paint puts on screen.
   */
  static BufferedImage painted(JComponent c) throws Exception {
    BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
    AppletHost.onEdt(() -> {
      Graphics g = image.getGraphics();
      c.paint(g);
      g.dispose();
    });
    return image;
  }

  private static void mouse(int id, int x, int y) throws Exception {
    AppletHost.onEdt(() -> map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(), 0, x, y, 1,
        false, MouseEvent.BUTTON1)));
  }

  @Test
  public void aClickOrDragOnTheMapPicksThePlaceAndReaimsTheSky() throws Exception {
    // map 198 x 100: x past the middle is west, y past the middle south; a drag off the map is held to it
    Object[][] cases = { { MouseEvent.MOUSE_CLICKED, 50, 20, 54.0, 50 * 180 / 99.0, 50, 20 },
        { MouseEvent.MOUSE_CLICKED, 150, 80, -54.0, -48 * 180 / 99.0, 150, 80 },
        { MouseEvent.MOUSE_DRAGGED, 300, -10, 90.0, -180 / 99.0, 197, 0 } };
    // Latitude goes 1.8 degrees per pixel from the middle row, so y 20 gives (50 - 20) * 1.8 = 54.
    // The drag to 300,-10 is expected held at pixel 197,0, latitude 90.
    for (Object[] c : cases) {
      mouse((Integer) c[0], (Integer) c[1], (Integer) c[2]);
      double lat = (Double) c[3], lon = (Double) c[4];
      assertEquals(lat, app.system.getLatitude(), 1e-9);
      assertEquals(lon, app.system.getLongitude(), 1e-9);
      assertEquals("lat:" + (int) lat, map.ylat_text.getText());
      assertEquals("long:" + (int) lon, map.xlong_text.getText());

      Calendar cal = app.system.getCalendar();
      double hour = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 0.25;
      NightSkyApplet sky = app.nightskycomponent.nightskyapp;
      // Ra in degrees should be the longitude, plus 360/365.25 per day of year, minus a quarter
      // degree per minute of the day.
      assertEquals(lon + cal.get(Calendar.DAY_OF_YEAR) * 360 / 365.25 - hour, Math.toDegrees(sky.ra), 1e-9);
      assertEquals(lat, Math.toDegrees(sky.dec), 1e-9);

      int x = (Integer) c[5], y = (Integer) c[6];
      AppletHost.onEdt(() -> { });  // the map's own repaint has drawn the new crosshair
      // The earth image is read with y flipped to 99 - y. The painted map must show red both there
      // and at the mirrored point 197 - x, y.
      assertEquals(Color.red.getRGB(), map.earth.getPixel(x, 99 - y));
      BufferedImage shown = painted(map);
      assertEquals(Color.red.getRGB(), shown.getRGB(x, 99 - y));
      assertEquals(Color.red.getRGB(), shown.getRGB(197 - x, y));
    }
  }

  @Test
  public void theEarthCirclesTheSunWithTheDayOfTheYear() throws Exception {
    NSkySunEarthView view = AppletHost.find(app, NSkySunEarthView.class, null);
    int[][] days = { { Calendar.MARCH, 21, 1 }, { Calendar.SEPTEMBER, 21, -1 } };
    for (int[] d : days) {
      app.system.getCalendar().set(2026, d[0], d[1]);
      BufferedImage shown = painted(view);
      // the globe is the only coloured thing in the view, beside the white Sun
      int sum = 0, n = 0;
      for (int x = 0; x < shown.getWidth(); x++)
        for (int y = 0; y < shown.getHeight(); y++) {
          Color c = new Color(shown.getRGB(x, y));
          // A pixel counts as globe when blue exceeds red by more than 50. The mean x must lie
          // over 40 pixels right of centre in March and left of it in September.
          if (c.getBlue() > c.getRed() + 50) { sum += x; n++; }
        }
      assertTrue(n > 0);
      assertEquals(d[2], Integer.signum(sum / n - view.getWidth() / 2));
      assertTrue(Math.abs(sum / n - view.getWidth() / 2) > 40);
    }
  }
}
