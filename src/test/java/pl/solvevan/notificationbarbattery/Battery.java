package pl.solvevan.notificationbarbattery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a battery broadcast as Android sends it, and the app's preferences. */
final class Battery {

	static final long MINUTE = 60000L;

	static Intent changed(int level, int plugged) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
		intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
		intent.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
		intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
		intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
		intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
		return intent;
	}

	static void send(int level, int plugged) {
		RuntimeEnvironment.getApplication().sendBroadcast(changed(level, plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("statusbarbattery",
				Context.MODE_PRIVATE);
	}

	static ShareOptionHelper share() {
		return new ShareOptionHelper(prefs());
	}

	private Battery() {
	}
}
