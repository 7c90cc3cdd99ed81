import static org.junit.Assert.assertEquals;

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
    assertEquals(AppletHost.lines("bsc1.dat"), sky.usestars);
    AppletHost.onEdt(() -> minus.doClick(0));
    assertEquals(1, sky.speed);
    assertEquals(" Number of stars shown: " + sky.usestars, AppletHost.label(app, " Number of stars"));
  }
}
