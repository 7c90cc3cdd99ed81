/*
 * Checks that each date button moves the calendar by its field and amount, and that the matching
 * minus button undoes it. The info-bar date and the sky's right ascension must follow each step.
 * The applet is started once for the class, so both tests share one calendar and one sky, and each
 * test sets its own date before stepping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class DateStepTest {

  static SkySeasonsMixApplet app;
  static NightSkyApplet sky;

  @BeforeClass
  public static void startApplet() throws Exception {
    app = AppletHost.start();
    sky = app.nightskycomponent.nightskyapp;
  }

  private static Calendar cal() {
    return app.system.getCalendar();
  }

  /** Clicks a button and returns how far, in degrees, the sky turned from the time it left. */
  private static double step(String button) throws Exception {
    // The calendar is cloned first because the click changes it in place, and step needs the old
    // day and time.
    Calendar before = (Calendar) cal().clone();
    AppletHost.click(app, button);
    // The old date's day-of-year and time-of-day terms are taken off the new ra, so what is left
    // is the turn caused by this click alone, in degrees.
    return Math.toDegrees(sky.ra) - app.system.getLongitude()
        - before.get(Calendar.DAY_OF_YEAR) * 0.9856262833675564
        + (before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE)) * 0.25;
  }

  @Test
  public void everyButtonStepsTheCalendarTheSkyAndTheInfoBar() throws Exception {
    cal().set(2026, Calendar.JUNE, 10, 12, 0);
    // Each row is a button prefix, a Calendar field and an amount. Hour is given as 60 minutes so
    // the minute rule covers it. Year and month get NaN, so only their calendar, label and moving
    // ra are checked.
    Object[][] steps = { { "year", Calendar.YEAR, 1 }, { "month", Calendar.MONTH, 1 },
        { "week", Calendar.DATE, 7 }, { "day", Calendar.DATE, 1 }, { "hour", Calendar.MINUTE, 60 },
        { "min", Calendar.MINUTE, 1 } };
    for (Object[] s : steps) {
      int field = (Integer) s[1], amount = (Integer) s[2];
      // days turn the sky a degree each, minutes a quarter degree back
      double turn = field == Calendar.DATE ? amount : field == Calendar.MINUTE ? -0.25 * amount : Double.NaN;
      Calendar start = (Calendar) cal().clone();
      Calendar ahead = (Calendar) start.clone();
      ahead.add(field, amount);
      double ra = sky.ra;

      double turned = step(s[0] + " +");
      assertEquals(s[0] + " +", ahead.getTime(), cal().getTime());
      assertEquals(" Date: " + app.getDate_str(), AppletHost.label(app, " Date:"));
      assertNotEquals(ra, sky.ra, 1e-6);
      if (!Double.isNaN(turn)) assertEquals(s[0] + " +", turn, turned, 1e-6);

      turned = step(s[0] + " -");
      assertEquals(s[0] + " -", start.getTime(), cal().getTime());
      assertEquals(" Date: " + app.getDate_str(), AppletHost.label(app, " Date:"));
      if (!Double.isNaN(turn)) assertEquals(s[0] + " -", -turn, turned, 1e-6);
    }
  }

  @Test
  public void aWeekAcrossNewYearTurnsTheSkySevenDays() throws Exception {
    // Each row is year, month, day and expected turn. 2028 is a leap year, so a common year end
    // and a leap year end are each crossed both forward and back.
    int[][] cases = { { 2027, Calendar.DECEMBER, 28, 7 }, { 2028, Calendar.DECEMBER, 28, 7 },
        { 2028, Calendar.JANUARY, 4, -7 }, { 2029, Calendar.JANUARY, 4, -7 } };
    for (int[] c : cases) {
      cal().set(c[0], c[1], c[2], 0, 0);
      assertEquals(c[0] + "-" + (c[1] + 1) + "-" + c[2], c[3], step(c[3] > 0 ? "week +" : "week -"), 1e-6);
    }
  }
}
