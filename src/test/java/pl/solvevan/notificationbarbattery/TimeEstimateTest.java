/*
 * Checks the forecast path end to end. BatteryCalculation learns per-percent step times separately
 * for AC charging, USB charging and discharging, and turns them into an end time that StatusBar
 * then shows in the notification. LocalBase keeps per-mode interval tables whose counted reads
 * return, and keep, only the newest rows.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Application;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;
import pl.solvevan.notificationbarbattery.algorithms.BatteryCalculation;
import pl.solvevan.notificationbarbattery.database.LocalBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeEstimateTest {

	private static final long STEP = 3 * Battery.MINUTE;

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void stepTimesPerModeGiveAForecast() {
		BatteryCalculation calculation = new BatteryCalculation(app);
		int[] modes = { BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, 0 };
		// The per-mode timestamp keys are written directly so each mode's previous step can be
		// backdated by exactly STEP.
		String[] stamps = { "LastBatlevTimeUp_AC", "LastBatlevTimeUp_USB", "LastBatlevTimeDown" };
		int level = 0;
		for (int mode = 0; mode < modes.length; mode++) {
			int plugged = modes[mode];
			for (int step = 0; step < 10; step++) {
				// calculate gives 0 for a mode until that mode has seen ten new levels.
				assertEquals(0L, calculation.calculate(level, plugged, 20));
				// The previous step of this mode was STEP ago.
				Battery.prefs().edit().putLong(stamps[mode], System.currentTimeMillis() - STEP).commit();
				// Discharging walks from 60 down to 51 and charging from 40 up to 49, so each mode
				// ends 51 steps from its end.
				level = plugged == 0 ? 60 - step : 40 + step;
				calculation.setNewBatteryLevel(level, plugged);
			}
			int stepsLeft = plugged == 0 ? level : 100 - level;
			long left = calculation.calculate(level, plugged, 20) - System.currentTimeMillis();
			// The forecast must be 51 × 3 minutes from now, within one second per remaining step.
			assertTrue(mode + ": " + left, Math.abs(left - stepsLeft * STEP) < stepsLeft * 1000L);
		}

		// The notification's small line takes the forecast, here as the time left.
		Battery.share().putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 1);
		// The last level is 51 while discharging: 51 × 3 = 153 minutes, which is 2 hours 33
		// minutes, or 32 after truncation.
		new StatusBar(app).setBatLev(level, 300, 0, 0, 0, 0);
		TextView small = Battery.shown().findViewById(R.id.notification_smallInfo_TextView);
		assertTrue(small.getText().toString(), small.getText().toString().matches("2 hours 3[23] minutes "));
	}

	@Test
	public void localBaseKeepsTheNewestRows() {
		LocalBase base = new LocalBase(app).open();
		assertTrue(base.addBatlevStat(50, 1000L, 0) > 0);
		base.deleteAllForBatlev();
		for (long time = 1001; time <= 1005; time++) {
			base.addDif_Discharging(time, time - 1000);
			base.addDif_Charging_AC(time, time - 900);
			base.addDif_Charging_USB(time, time - 800);
		}
		// A read with a count returns the newest values, oldest first, and leaves only those rows.
		// That is why the following _time reads, with room for 10, get just three or two.
		assertEquals(Arrays.asList(3L, 4L, 5L), base.getInfoAbout_Discharging(3));
		assertEquals(Arrays.asList(1003L, 1004L, 1005L), base.getInfoAbout_Discharging_time(10));
		assertEquals(Arrays.asList(104L, 105L), base.getInfoAbout_Charging_AC(2));
		assertEquals(Arrays.asList(1004L, 1005L), base.getInfoAbout_Charging_AC_time(10));
		assertEquals(Arrays.asList(204L, 205L), base.getInfoAbout_Charging_USB(2));
		assertEquals(Arrays.asList(1004L, 1005L), base.getInfoAbout_Charging_USB_time(10));

		base.deleteAllForDisharging();
		base.deleteAllForCharging_AC();
		base.deleteAllForCharging_USB();
		// Emptied tables read as null, not as an empty list.
		assertNull(base.getInfoAbout_Discharging(10));
		assertNull(base.getInfoAbout_Charging_AC_time(10));
		assertNull(base.getInfoAbout_Charging_USB(10));

		// TIME sorts as a number, so 999 is older than 1000.
		base.addDif_Discharging(999L, 1L);
		base.addDif_Discharging(1000L, 2L);
		assertEquals(Arrays.asList(2L), base.getInfoAbout_Discharging(1));
		base.close();
	}
}
