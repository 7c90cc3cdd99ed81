/*
 * Checks what start loads and LoadThread on its own. The first test compares the reported counts
 * with the line counts of the data files, where the stars shown start as the first five bsc files.
 * The second runs a loader against a temporary code base holding small hand-written files. The
 * third makes the main line set unreadable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void startLoadsEveryFileAndShowsTheCounts() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    // firstFive is the running total after bsc5.dat, and all is the sum of bsc1 to bsc7.
    int firstFive = 0, all = 0;
    for (int i = 1; i <= 7; i++) {
      all += AppletHost.lines("bsc" + i + ".dat");
      if (i == 5) firstFive = all;
    }
    assertEquals(all, sky.numstars);
    assertEquals(firstFive, sky.usestars);
    assertEquals(AppletHost.lines("averagebdys.dat"), sky.numconst);
    assertEquals(AppletHost.lines("lines2.dat"), sky.numlines);
    assertEquals(AppletHost.lines("lines3.dat"), sky.altnumlines);
    assertEquals("Orion", sky.constnames[find(sky, "Orion")]);

    Thread.sleep(400);  // the applet's own loop refreshes the info bar
    assertEquals(" Date: " + app.getDate_str(), AppletHost.label(app, " Date:"));
    assertEquals(" Number of stars shown: " + firstFive, AppletHost.label(app, " Number of stars"));
    assertEquals(" Constellation names shown:  " + sky.numconst, AppletHost.label(app, " Constellation names"));
    assertEquals(" Constellation lines shown:  " + sky.numlines, AppletHost.label(app, " Constellation lines"));
  }

  private static int find(NightSkyApplet sky, String name) {
    for (int i = 0; i < sky.numconst; i++) if (name.equals(sky.constnames[i])) return i;
    return -1;
  }

  /**
   * The loader reads relative to the base applet's code base, here the temporary folder, so it
   * sees only the files written in the test.
   */
  private LoadThread loader(NightSkyApplet sky) throws Exception {
    java.applet.Applet base = new java.applet.Applet();
    base.setStub(AppletHost.stub(dir.getRoot().toURI().toURL(), Map.of()));
    return new LoadThread(sky, base);
  }

  @Test
  public void aFileCountsWholeGroupsAndAnUnreadableFileAddsNothing() throws Exception {
    NightSkyApplet sky = new NightSkyApplet();
    sky.init();
    Files.createDirectory(dir.getRoot().toPath().resolve("data"));
    // Each star file has one full line of three numbers and a short second line. The loader is
    // expected to count only the full group and store the sine and cosine of its values.
    Files.writeString(dir.getRoot().toPath().resolve("data/bsc1.dat"), "1.5 0.5 2.0\n0.1 0.2\n");
    Files.writeString(dir.getRoot().toPath().resolve("data/lines1.dat"), "0.1 0.2 0.3 0.4\n0.5 0.6 0.7\n");
    LoadThread loader = loader(sky);

    assertEquals(1, loader.getFile("data/bsc1.dat", sky.stars, 0));
    assertEquals(Math.sin(1.5), sky.stars_math[0][0], 1e-12);
    assertEquals(Math.cos(0.5), sky.stars_math[0][3], 1e-12);
    assertEquals(1, loader.getLines(1, sky.lines, sky.lines_math));

    // Missing files are expected to add no stars, lines or constellations, and to switch names
    // off.
    loader.getData(2);  // no such file
    assertEquals(0, sky.numstars);
    assertEquals(0, loader.getLines(5, sky.lines, sky.lines_math));
    loader.getConsts();
    assertEquals(0, sky.numconst);
    assertFalse(sky.usenames);
  }

  @Test
  public void anEmptyMainLineSetGivesWayToTheAlternateSet() throws Exception {
    SkySeasonsMixApplet app = AppletHost.start();
    NightSkyApplet sky = app.nightskycomponent.nightskyapp;
    LoadThread loader = new LoadThread(sky, app);
    sky.linedataset = 9;  // no such file
    // With set 9 missing, loading the alternate set is expected to switch usealtlines on and leave
    // lines on. Once set 8 is missing too, lines go off.
    loader.getStdLines();
    loader.getAltLines();
    assertEquals(0, sky.numlines);
    assertTrue(sky.uselines);
    assertTrue(sky.usealtlines);
    assertEquals(AppletHost.lines("lines3.dat"), sky.altnumlines);

    sky.altlinedataset = 8;  // neither set can be read
    sky.usealtlines = false;
    loader.getAltLines();
    assertFalse(sky.uselines);
  }
}
