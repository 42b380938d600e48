/*
 * Checks StatusBar's text building and the timing data it keeps in the preferences. The static
 * prepare methods turn a level, a plug state and either an end time or the stored step intervals
 * into the big and small notification lines. setBatLev records the full-charge time and
 * per-percent intervals that those methods later read. Each test starts from fresh preferences, so
 * the only stored keys are the ones it writes.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Application;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

	private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
	private static final int USB = BatteryManager.BATTERY_PLUGGED_USB;
	private static final String CLOCK = ".*\\d{1,2}:\\d\\d:\\d\\d.*";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShareOptionHelper share = Battery.share();

	@Test
	public void bigInformation() {
		// Full needs both 100 percent and a charger. Below 100 on a charger, the line names the
		// source; unplugged reads 'Left' even at 100.
		assertEquals("Full - 100%", StatusBar.prepareBigInformation(app, 100, AC));
		assertEquals("Charging (AC) - 64%", StatusBar.prepareBigInformation(app, 64, AC));
		assertEquals("Charging (USB) - 64%", StatusBar.prepareBigInformation(app, 64, USB));
		assertEquals("Left - 100%", StatusBar.prepareBigInformation(app, 100, 0));
	}

	@Test
	public void smallInformationFromAnEstimate() {
		long now = System.currentTimeMillis();
		long soon = now + 90 * Battery.MINUTE;
		// 90 minutes ahead renders as a clock time, and three days ahead (below) as a date with
		// its year.
		assertTrue(StatusBar.prepareSmallInformation(app, share, 50, AC, soon).matches("Full at " + CLOCK));
		assertTrue(StatusBar.prepareSmallInformation(app, share, 50, 0, soon).matches("Empty at " + CLOCK));
		// At 99 percent charging or 1 percent discharging, the line says 'in a moment' whatever
		// the estimate.
		assertEquals("Full at in a moment", StatusBar.prepareSmallInformation(app, share, 99, USB, soon));
		assertEquals("Empty at in a moment", StatusBar.prepareSmallInformation(app, share, 1, 0, soon));

		long later = now + 3 * 24 * 60 * Battery.MINUTE;
		String year = String.valueOf(new java.util.Date(later).getYear() + 1900);
		assertTrue(StatusBar.prepareSmallInformation(app, share, 50, 0, later).contains(year));

		share.putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 1);
		// With SHOW_TIME_TO_LEFT_OR_DATA at 1, the line is just the duration from getTimeToLeft.
		assertEquals(StatusBar.getTimeToLeft(later, app), StatusBar.prepareSmallInformation(app, share, 50, 0, later));

		share.putLong(StandardFiled.TIME_LAST_FULL, now);
		// A stored TIME_LAST_FULL at 100 percent on a charger switches both overloads to 'Charge
		// complete at'.
		assertTrue(StatusBar.prepareSmallInformation(app, share, 100, AC, soon).matches("Charge complete at " + CLOCK));
		assertTrue(StatusBar.prepareSmallInformation(app, share, 100, AC).matches("Charge complete at " + CLOCK));
	}

	@Test
	public void smallInformationFromTheStoredIntervals() {
		long now = System.currentTimeMillis();
		// With no stored intervals, the four-argument form has no estimate and returns null.
		assertNull(StatusBar.prepareSmallInformation(app, share, 40, 0));
		assertNull(StatusBar.prepareSmallInformation(app, share, 40, AC));

		// 60 s and 90 s per percent average to 75 s: 40 percent left is 50 minutes.
		share.putLong(StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, 60000L);
		share.putLong(StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF, 90000L);
		share.putLong(StandardFiled.LAST_BATLEV_TIME_DOWN, now);
		share.putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 1);
		// The end is computed from a stamp of 'now', so by the time it is formatted it is slightly
		// under 50 minutes away and truncation shows 49. 'Full at 29 minutes' follows the same
		// way.
		assertTrue(StatusBar.prepareSmallInformation(app, share, 40, 0).matches("Empty at 49 minutes "));
		assertEquals("Empty at in a moment", StatusBar.prepareSmallInformation(app, share, 1, 0));

		// 60 s per percent with 30 percent missing is 30 minutes.
		share.putLong(StandardFiled.LAST_BATLEV_TIME_UP_DIFF, 60000L);
		share.putLong(StandardFiled.LAST_BATLEV_TIME_UP, now);
		assertEquals("Full at 29 minutes ", StatusBar.prepareSmallInformation(app, share, 70, USB));
		assertEquals("Full at in a moment", StatusBar.prepareSmallInformation(app, share, 99, AC));
		share.putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 0);
		assertTrue(StatusBar.prepareSmallInformation(app, share, 70, USB).matches("Full at " + CLOCK));
	}

	@Test
	public void timeToLeft() {
		long now = System.currentTimeMillis();
		// 93 780 000 ms is 1 day 2 hours 3 minutes, and the extra 30 s keeps truncation from
		// losing a minute. 2 hours and 0 minutes shows the zero minutes as 'in a moment', and a
		// past time gives an empty string.
		assertEquals("1 days 2 hours 3 minutes ", StatusBar.getTimeToLeft(now + 93780000L + 30000L, app));
		assertEquals("2 hours in a moment", StatusBar.getTimeToLeft(now + 7200000L + 30000L, app));
		assertEquals("", StatusBar.getTimeToLeft(now - 1000L, app));
	}

	@Test
	public void lastFullIsKeptWhileFullOnCharger() {
		// setBatLev writes TIME_LAST_FULL on the first full reading on a charger and keeps it
		// while still full on a charger. It resets it to 0 once the level drops or the charger is
		// removed.
		StatusBar bar = new StatusBar(app);
		long before = System.currentTimeMillis();
		bar.setBatLev(100, 300, AC, 0, 0, 0);
		long full = share.getLong(StandardFiled.TIME_LAST_FULL, 0L);
		assertTrue(full >= before);
		share.putLong(StandardFiled.TIME_LAST_FULL, 12345L);
		bar.setBatLev(100, 300, USB, 0, 0, 0);
		assertEquals(12345L, (long) share.getLong(StandardFiled.TIME_LAST_FULL, 0L));
		bar.setBatLev(99, 300, USB, 0, 0, 0);
		assertEquals(0L, (long) share.getLong(StandardFiled.TIME_LAST_FULL, -1L));
		share.putLong(StandardFiled.TIME_LAST_FULL, 12345L);
		bar.setBatLev(100, 300, 0, 0, 0, 0);
		assertEquals(0L, (long) share.getLong(StandardFiled.TIME_LAST_FULL, -1L));
	}

	@Test
	public void lastBatlevIntervals() {
		StatusBar bar = new StatusBar(app);
		long now = System.currentTimeMillis();
		// Unplugging makes the reading the baseline of the discharge.
		share.putInteger(StandardFiled.LAST_PLUG, AC);
		bar.setBatLev(80, 300, 0, 0, 0, 0);
		assertEquals(80, (int) share.getInteger(StandardFiled.LAST_BATLEV_DOWN, -1));
		assertEquals(0L, (long) share.getLong(StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, 0L));

		// Backdating the stamp by two minutes shows that a repeated level adds no interval; the
		// next drop records the time since the stamp, about two minutes.
		share.putLong(StandardFiled.LAST_BATLEV_TIME_DOWN, now - 2 * Battery.MINUTE);
		bar.setBatLev(80, 300, 0, 0, 0, 0);
		assertEquals(0L, (long) share.getLong(StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, 0L));
		bar.setBatLev(79, 300, 0, 0, 0, 0);
		long first = share.getLong(StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, -1L);
		assertTrue(first >= 2 * Battery.MINUTE && first < 3 * Battery.MINUTE);

		// A second drop moves the old interval to FIRST_BATLEV_TIME_DOWN_DIFF and stores the new
		// one-minute interval as the last.
		share.putLong(StandardFiled.LAST_BATLEV_TIME_DOWN, now - Battery.MINUTE);
		bar.setBatLev(78, 300, 0, 0, 0, 0);
		assertEquals(first, (long) share.getLong(StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF, -1L));
		long second = share.getLong(StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, -1L);
		assertTrue(second >= Battery.MINUTE && second < 2 * Battery.MINUTE);

		// Plugging in makes the reading the baseline of the charge.
		bar.setBatLev(78, 300, USB, 0, 0, 0);
		assertEquals(78, (int) share.getInteger(StandardFiled.LAST_BATLEV_UP, -1));
		share.putLong(StandardFiled.LAST_BATLEV_TIME_UP, now - Battery.MINUTE);
		bar.setBatLev(79, 300, USB, 0, 0, 0);
		long up = share.getLong(StandardFiled.LAST_BATLEV_TIME_UP_DIFF, -1L);
		assertTrue(up >= Battery.MINUTE && up < 2 * Battery.MINUTE);
	}
}
