/*
 * Follows the background path from battery broadcast to ongoing notification. AppService posts the
 * notification, and BatteryStatusService stores each reading in the preferences and asks for
 * AppService again when the bar option is on. A boot broadcast starts AppService under the same
 * option. Components read whatever was written through Battery.share() before they run, so setup
 * order matters in each test.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	@Test
	public void serviceKeepsTheNotificationUpToDate() {
		// Backdating the AC charge baseline to 56 percent one minute ago lets the 57 percent
		// reading below yield a charge interval, so the small line can show a 'Full at' time.
		Battery.share().putLong(StandardFiled.LAST_BATLEV_TIME_UP, System.currentTimeMillis() - Battery.MINUTE);
		Battery.share().putInteger(StandardFiled.LAST_BATLEV_UP, 56);
		Battery.share().putInteger(StandardFiled.LAST_PLUG, BatteryManager.BATTERY_PLUGGED_AC);
		ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
		// Before any reading arrives, the service posts the generic icon rather than a percentage
		// icon.
		assertEquals(R.drawable.ic_stat_inf, Battery.posted().icon);

		// The registered BatteryStatusService stores the reading and asks for the service again.
		Battery.send(57, BatteryManager.BATTERY_PLUGGED_AC);
		// Robolectric only records the start request, so the test hands that intent back to the
		// same controller to run onStartCommand a second time.
		Intent again = shadowApp.getNextStartedService();
		assertEquals(AppService.class.getName(), again.getComponent().getClassName());
		service.withIntent(again).startCommand(0, 2);

		Notification notification = Battery.posted();
		assertEquals(R.drawable.ic_stat_57, notification.icon);
		// The notification must be ongoing so it cannot be swiped away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View shown = Battery.shown();
		assertEquals("Charging (AC) - 57%", ((TextView) shown.findViewById(R.id.notification_bigInfo_TextView)).getText().toString());
		TextView small = shown.findViewById(R.id.notification_smallInfo_TextView);
		assertEquals(View.VISIBLE, small.getVisibility());
		assertTrue(small.getText().toString().startsWith("Full at "));

		// Destroying the service must cancel the notification.
		service.destroy();
		assertNull(Battery.posted());
	}

	@Test
	public void batteryStatusServiceStoresTheReading() {
		// With the bar option off, the receiver still stores every field of the reading but starts
		// no service. The temperature and voltage expected here are the fixed extras that
		// Battery.changed puts in.
		Battery.share().putBoolean(StandardFiled.SHOW_IN_BAR, false);
		new BatteryStatusService().onReceive(app, Battery.changed(42, BatteryManager.BATTERY_PLUGGED_USB));
		ShareOptionHelper share = Battery.share();
		assertEquals(42, (int) share.getInteger(StandardFiled.BATTERY_PERCENT, -1));
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, (int) share.getInteger(StandardFiled.BATTERY_PLUGED, -1));
		assertEquals(305, (int) share.getInteger(StandardFiled.BATTERY_TEMPERATURE, -1));
		assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, (int) share.getInteger(StandardFiled.BATTERY_HEALTH, -1));
		assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, (int) share.getInteger(StandardFiled.BATTERY_STATUS, -1));
		assertEquals("Li-ion", share.getString(StandardFiled.BATTERY_TECHNOLOGY, null));
		assertEquals(4100, (int) share.getInteger(StandardFiled.BATTERY_VOLTAGE, -1));
		assertNull(shadowApp.getNextStartedService());

		// Turning the option on makes the next reading, here unplugged at 41, request AppService.
		share.putBoolean(StandardFiled.SHOW_IN_BAR, true);
		new BatteryStatusService().onReceive(app, Battery.changed(41, 0));
		assertEquals(41, (int) share.getInteger(StandardFiled.BATTERY_PERCENT, -1));
		assertNotNull(shadowApp.getNextStartedService());
	}

	@Test
	public void bootStartsTheServiceOnlyWhenShownInBar() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(shadowApp.hasReceiverForIntent(boot));
		// deliver runs the boot receiver through the main looper. With no stored setting the
		// service is started, so the option counts as on until it is written false.
		Battery.deliver(boot);
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		Battery.share().putBoolean(StandardFiled.SHOW_IN_BAR, false);
		Battery.deliver(boot);
		assertNull(shadowApp.getNextStartedService());
	}
}
