/*
 * Walks the star buttons: plus from speed 5 up to 7, then minus down to 1. At each step usestars
 * must equal starlists for that speed, and at the two ends the buttons must read Max Shown! and
 * Min Shown!. A second test renders the sky buffer and checks that every white pixel has a white
 * neighbour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.junit.Test;

public class StarCountTest {

  @Test
  public void starsPlusAndMinusWalkTheLoadedListsToBothEnds() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    JButton plus = AppletHost.find(app, JButton.class, "stars +");
    JButton minus = AppletHost.find(app, JButton.class, "stars -");

    for (int speed = 6; speed <= 7; speed++) {
      AppletHost.onEdt(() -> plus.doClick(0));
      assertEquals(speed, sky.speed);
      assertEquals(sky.starlists[speed - 1], sky.usestars);
    }
    assertEquals("Max Shown!", plus.getText());
    assertEquals(sky.numstars, sky.usestars);
    // One more plus at the top must leave speed at 7 and the label at the full star count.
    AppletHost.onEdt(() -> plus.doClick(0));
    assertEquals(7, sky.speed);
    assertEquals(" Number of stars shown: " + sky.numstars, AppletHost.label(app, " Number of stars"));

    for (int speed = 6; speed >= 1; speed--) {
      AppletHost.onEdt(() -> minus.doClick(0));
      assertEquals(speed, sky.speed);
      assertEquals(sky.starlists[speed - 1], sky.usestars);
      assertEquals("stars +", plus.getText());
    }
    assertEquals("Min Shown!", minus.getText());
    // At speed 1, only the stars of bsc1.dat are expected to be shown.
    assertEquals(AppletHost.lines("bsc1.dat"), sky.usestars);
    AppletHost.onEdt(() -> minus.doClick(0));
    assertEquals(1, sky.speed);
    assertEquals(" Number of stars shown: " + sky.usestars, AppletHost.label(app, " Number of stars"));
  }

  @Test
  public void onlyTheBrightestStarsAreDrawnWhite() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    AppletHost.onEdt(() -> sky.skyWidget.update(app.getGraphicsSkyBuf()));
    // white is the magnitude 0 plus; a fainter star, drawn as one pixel, is grey
    BufferedImage shown = (BufferedImage) sky.buf;
    // A lone white pixel would be a faint star drawn white. The white plus of a bright star always
    // has a white neighbour.
    int white = 0xffffffff;
    for (int x = 1; x < shown.getWidth() - 1; x++)
      for (int y = 1; y < shown.getHeight() - 1; y++)
        if (shown.getRGB(x, y) == white)
          assertTrue(x + "," + y, shown.getRGB(x - 1, y) == white || shown.getRGB(x + 1, y) == white
              || shown.getRGB(x, y - 1) == white || shown.getRGB(x, y + 1) == white);
  }
}
