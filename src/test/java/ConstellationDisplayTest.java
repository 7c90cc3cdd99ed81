/*
 * Starts the whole applet through AppletHost, clicks the three constellation buttons on the Swing
 * thread, and checks the NightSkyApplet flags and the info-bar labels after each click. Each count
 * shown is compared with the line count of its data file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConstellationDisplayTest {

  @Test
  public void theCheckboxesSwitchLinesNamesAndTheNewSet() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    String names = " Constellation names shown:  ", lines = " Constellation lines shown:  ";

    // The first click switches the new set on and the second switches it off again, so the count
    // moves from lines3.dat to lines2.dat.
    AppletHost.click(app, "Use New Constellations");
    assertTrue(sky.usealtlines);
    assertEquals(lines + AppletHost.lines("lines3.dat"), AppletHost.label(app, lines));
    AppletHost.click(app, "Use New Constellations");
    assertFalse(sky.usealtlines);
    assertEquals(lines + AppletHost.lines("lines2.dat"), AppletHost.label(app, lines));

    AppletHost.click(app, "Show Constellation Lines");
    assertFalse(sky.uselines);
    assertEquals(lines + 0, AppletHost.label(app, lines));
    AppletHost.click(app, "Show Constellation Names");
    assertFalse(sky.usenames);
    assertEquals(names + 0, AppletHost.label(app, names));

    AppletHost.click(app, "Show Constellation Names");
    assertTrue(sky.usenames);
    assertEquals(names + AppletHost.lines("averagebdys.dat"), AppletHost.label(app, names));
  }
}
