/*
 * Types each value into the applet's text field and fires its action on the Swing thread. The
 * expected text shows 5 raised to 20, 500 capped at 180, and non-numeric or empty input shown as
 * 180. The sky's angle must equal fov in radians.
 */
import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class FieldOfViewTest {

  @Test
  public void aTypedAngleZoomsTheSkyWithinItsLimits() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    JTextField field = AppletHost.find(app, JTextField.class, null);
    String[][] typed = { { "90", "90.0" }, { "5", "20.0" }, { "500", "180.0" }, { "wide", "180.0" },
        { "", "180.0" } };
    for (String[] t : typed) {
      AppletHost.onEdt(() -> {
        field.setText(t[0]);
        field.postActionEvent();
      });
      assertEquals(t[0], t[1], field.getText());
      assertEquals(t[0], Double.parseDouble(t[1]), sky.fov, 0);
      assertEquals(t[0], Math.toRadians(sky.fov), sky.angle, 1e-12);
    }
  }
}
