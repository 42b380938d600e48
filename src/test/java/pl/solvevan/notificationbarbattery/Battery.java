/*
 * Test helpers that build a battery-changed intent and deliver broadcasts, draining the main
 * looper so receivers run before the caller asserts. They also reach the app's preferences file
 * and the notification it posts.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a battery broadcast as Android sends it, the app's preferences and the
 * ongoing notification.
 */
final class Battery {

	static final long MINUTE = 60000L;

	/**
	 * Only level and plugged vary. Scale is fixed at 100 so level reads directly as a percent, and
	 * the other extras are constants that tests assert back; temperature 305 is in tenths of a
	 * degree Celsius.
	 */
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
		deliver(changed(level, plugged));
	}

	/**
	 * sendBroadcast only queues the delivery; idling the main looper runs the matching receivers
	 * before this returns.
	 */
	static void deliver(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notification StatusBar keeps up, or null. */
	static Notification posted() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(100);
	}

	/** The posted notification's layout as the status bar shows it. */
	static View shown() {
		Application app = RuntimeEnvironment.getApplication();
		// Inflates the RemoteViews into a throwaway parent so tests can read the texts the app
		// set.
		return posted().contentView.apply(app, new FrameLayout(app));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("statusbarbattery",
				Context.MODE_PRIVATE);
	}

	/**
	 * Each call makes a fresh helper over the same preferences file, so what the app writes is
	 * visible to the test and the other way round.
	 */
	static ShareOptionHelper share() {
		return new ShareOptionHelper(prefs());
	}

	private Battery() {
	}
}
