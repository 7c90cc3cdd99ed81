/*
 * Wraps getGraphicsSkyBuf in a logging DebugGraphics so everything drawn into the sky view's
 * buffer becomes text, then sends mouse events to the sky component and matches that log. Press
 * and drag must write an RA/Dec readout at the mouse, and release must draw only the image. The
 * second test projects a known star to a pixel and checks that the readout there gives back its ra
 * and dec.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class SkyReadoutTest {

  static ByteArrayOutputStream drawn = new ByteArrayOutputStream();
  static SkySeasonsMixApplet app;
  static NightSkyApplet sky;

  @BeforeClass
  public static void startRecording() throws Exception {
    // Keeps what is drawn into the sky view, strings and images, as a log.
    app = AppletHost.start(new SkySeasonsMixApplet() {
      public Graphics getGraphicsSkyBuf() {
        DebugGraphics g = new DebugGraphics(super.getGraphicsSkyBuf());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        return g;
      }
    });
    sky = app.nightskycomponent.nightskyapp;
    // setLogStream is static, so this one call gathers the log of every logging graphics created
    // in the class.
    DebugGraphics.setLogStream(new PrintStream(drawn, true));
  }

  private static String mouse(int id, int x, int y) throws Exception {
    // The reset keeps only what this one event draws, and invokeAndWait ensures the drawing is
    // done before the log is read.
    drawn.reset();
    AppletHost.onEdt(() -> app.nightskycomponent.dispatchEvent(new MouseEvent(app.nightskycomponent,
        id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    return drawn.toString();
  }

  @Test
  public void pressDragAndReleaseInTheSkyView() throws Exception {
    // 248, 149 is the centre of the 496 x 298 view.
    String pressed = mouse(MouseEvent.MOUSE_PRESSED, 248, 149);
    assertTrue(pressed, pressed.matches("(?s).*Drawing string: \"RA \\d+:\\d+ Dec [+-]\\d+:\\d+\" at: java.awt.Point\\[x=248,y=149\\].*"));
    String dragged = mouse(MouseEvent.MOUSE_DRAGGED, 100, 60);
    assertTrue(dragged, dragged.matches("(?s).*Drawing image: .*at: java.awt.Point\\[x=0,y=0\\].*"
        + "Drawing string: \"RA .*\" at: java.awt.Point\\[x=100,y=60\\].*"));
    String released = mouse(MouseEvent.MOUSE_RELEASED, 100, 60);
    assertTrue(released, released.contains("Drawing image: ") && !released.contains("Drawing string"));
  }

  @Test
  public void theReadoutAwayFromTheCentreNamesTheStarUnderTheMouse() throws Exception {
    sky.ra = 1.0;
    sky.dec = 0.6;
    double ra = 0.7, dec = 0.9;
    // the star's place as paintStars projects it, in the 496 x 298 view
    double focal = Math.min(248, 149) / Math.tan(sky.angle / 2);
    double px1 = Math.sin(ra), py1 = Math.cos(ra), pz1 = Math.sin(dec), pw1 = Math.cos(dec);
    double dist = Math.cos(sky.dec) * pw1 * (Math.cos(sky.ra) * py1 + Math.sin(sky.ra) * px1) + Math.sin(sky.dec) * pz1;
    double ry = -Math.sin(sky.dec) * pw1 * (Math.cos(sky.ra) * py1 + Math.sin(sky.ra) * px1) + Math.cos(sky.dec) * pz1;
    double rx = -pw1 * (Math.sin(sky.ra) * py1 - Math.cos(sky.ra) * px1);
    int x = 248 + (int) (-focal * rx / dist), y = 149 + (int) (-focal * ry / dist);

    Matcher m = Pattern.compile("RA (\\d+):(\\d+) Dec \\+(\\d+):(\\d+)").matcher(mouse(MouseEvent.MOUSE_PRESSED, x, y));
    assertTrue(m.find());
    // A pixel is 1/focal radians. The ra tolerance is divided by 15 to give hours and by cos(dec),
    // because one pixel spans more ra away from the equator.
    double pixel = Math.toDegrees(1 / focal);
    assertEquals(Math.toDegrees(ra) / 15, Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)) / 60.0,
        2 * pixel / 15 / Math.cos(dec));
    assertEquals(Math.toDegrees(dec), Integer.parseInt(m.group(3)) + Integer.parseInt(m.group(4)) / 60.0, 2 * pixel);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }
}
