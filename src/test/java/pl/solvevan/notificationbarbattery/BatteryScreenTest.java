/*
 * Exercises the main screen through Robolectric. Each test starts the activity, feeds it battery
 * broadcasts or clicks, and checks the texts, level bar, shortcut intents, stored options,
 * services and rating prompt that result. The activity takes readings from broadcasts while it
 * runs, so Battery.send must come after start(). Options live in the shared preferences, so values
 * written before start() shape what the screen shows first.
 */
package pl.solvevan.notificationbarbattery;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	private NotificationBarBatteryActivity start() {
		// setup() runs create, start and resume, so receivers and the first-run check are in place
		// on return.
		return Robolectric.buildActivity(NotificationBarBatteryActivity.class).setup().get();
	}

	private static String text(NotificationBarBatteryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void batteryBroadcastFillsTheScreen() {
		NotificationBarBatteryActivity activity = start();
		Battery.send(57, BatteryManager.BATTERY_PLUGGED_USB);

		assertEquals("Charging (USB) - 57%", text(activity, R.id.activity_bigInformation));
		assertEquals("Condition: good", text(activity, R.id.activity_health));
		assertEquals("Li-ion", text(activity, R.id.activity_technology));
		// The 305 reading becomes 30 °C, and Fahrenheit is computed from that whole number: 30 ×
		// 1.8 + 32 = 86.0.
		assertEquals("30\u00b0C", text(activity, R.id.activity_tempC));
		assertEquals("86.0\u00b0F", text(activity, R.id.activity_tempF));
		assertEquals("4100mV", text(activity, R.id.activity_voltage));
		ImageView bar = activity.findViewById(R.id.activity_batlev);
		assertEquals(R.drawable.green, shadowOf(bar.getDrawable()).getCreatedFromResId());
		// The bar is 2.2 dp per percent plus 30 dp: 2.2 × 57 + 30 = 155.4 dp, converted to pixels
		// and cut to an int.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.2f * 57 + 30,
				activity.getResources().getDisplayMetrics());
		assertEquals(width, bar.getLayoutParams().width);
	}

	@Test
	public void levelBarColourBands() {
		NotificationBarBatteryActivity activity = start();
		ImageView bar = activity.findViewById(R.id.activity_batlev);
		// Each sampled level picks one drawable, and 40 and 41 mark where lemon gives way to
		// green. Every reading here is unplugged, hence 'Left' at the end.
		int[][] bands = { { 10, R.drawable.red }, { 20, R.drawable.orange },
				{ 30, R.drawable.yellow }, { 40, R.drawable.lemon }, { 41, R.drawable.green } };
		for (int[] band : bands) {
			Battery.send(band[0], 0);
			assertEquals("level " + band[0], band[1], shadowOf(bar.getDrawable()).getCreatedFromResId());
		}
		assertEquals("Left - 41%", text(activity, R.id.activity_bigInformation));
	}

	@Test
	public void shortcutButtonsOpenSettingsAndSwapBackgrounds() {
		NotificationBarBatteryActivity activity = start();
		int[] buttons = { R.id.activity_screen_button, R.id.activity_battery_button,
				R.id.activity_gps_button, R.id.activity_wifi_button };
		String[] actions = { Settings.ACTION_DISPLAY_SETTINGS, "android.intent.action.POWER_USAGE_SUMMARY",
				Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS };
		for (int i = 0; i < buttons.length; i++) {
			View button = activity.findViewById(buttons[i]);
			// Pressing swaps in the light background. Releasing restores the dark one and triggers
			// the click, which Android posts to the main looper, hence the idle before the checks.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(R.drawable.roundcorner, shadowOf(button.getBackground()).getCreatedFromResId());
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(R.drawable.roundcornerdark, shadowOf(button.getBackground()).getCreatedFromResId());
			// Each button opens its own system settings screen; the battery-usage action is given
			// as a raw string.
			assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void showInBarOptionStartsAndStopsTheService() {
		NotificationBarBatteryActivity activity = start();
		// With no stored setting, the screen starts AppService on launch and labels the option as
		// shown in the bar.
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		TextView option = activity.findViewById(R.id.show_in_bar);
		assertEquals(app.getString(R.string.show_inbar), option.getText().toString());

		// Each click flips SHOW_IN_BAR, relabels the option, and stops or starts AppService to
		// match.
		option.performClick();
		assertFalse(Battery.share().getBoolean(StandardFiled.SHOW_IN_BAR, true));
		assertEquals(app.getString(R.string.dontshow_inbar), option.getText().toString());
		assertEquals(AppService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		option.performClick();
		assertTrue(Battery.share().getBoolean(StandardFiled.SHOW_IN_BAR, false));
		assertEquals(app.getString(R.string.show_inbar), option.getText().toString());
		assertNotNull(shadowApp.getNextStartedService());
	}

	@Test
	public void startFollowsTheStoredShowInBar() {
		Battery.share().putBoolean(StandardFiled.SHOW_IN_BAR, false);
		NotificationBarBatteryActivity activity = start();
		assertEquals(app.getString(R.string.dontshow_inbar), text(activity, R.id.show_in_bar));
		// A stored false means no start request and an explicit stop on launch.
		assertNull(shadowApp.getNextStartedService());
		assertNotNull(shadowApp.getNextStoppedService());
	}

	@Test
	public void notificationStyleOptionSwitchesTheLayout() {
		NotificationBarBatteryActivity activity = start();
		TextView option = activity.findViewById(R.id.show_notification_style);
		assertEquals("Notification style: white", option.getText().toString());

		// Style index 1 selects the black layout. The notification is checked after a fresh
		// reading, which reposts it with the stored layout.
		option.performClick();
		assertEquals("Notification style: black", option.getText().toString());
		assertEquals(1, (int) Battery.share().getInteger(StandardFiled.CHOSEN_NOTIFICATION_BAR, 0));
		Battery.send(57, 0);
		assertEquals(R.layout.notification_black, Battery.posted().contentView.getLayoutId());
		View shown = Battery.shown();
		assertEquals("Left - 57%", ((TextView) shown.findViewById(R.id.notification_bigInfo_TextView)).getText().toString());

		option.performClick();
		assertEquals("Notification style: white", option.getText().toString());
		Battery.send(56, 0);
		assertEquals(R.layout.notification, Battery.posted().contentView.getLayoutId());
	}

	@Test
	public void timeDisplayOptionRedrawsTheSmallLine() {
		// One percent went in the minute before this reading.
		Battery.share().putInteger(StandardFiled.LAST_BATLEV_DOWN, 58);
		Battery.share().putLong(StandardFiled.LAST_BATLEV_TIME_DOWN, System.currentTimeMillis() - Battery.MINUTE);
		NotificationBarBatteryActivity activity = start();
		Battery.send(57, 0);
		// In time-of-end mode the line is either a clock time or a date carrying a four-digit
		// year.
		assertTrue(text(activity, R.id.activity_smallInformation).matches("Empty at \\d\\d:\\d\\d:\\d\\d|Empty at .*\\d{4}.*"));

		TextView option = activity.findViewById(R.id.time_to_left_style);
		// The click redraws the line at once, with no new broadcast. One percent per minute with
		// 57 left is about 57 minutes, and the time the test takes can truncate that to 56.
		option.performClick();
		assertEquals("Time shown: time left", option.getText().toString());
		assertEquals(1, (int) Battery.share().getInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 0));
		assertTrue(text(activity, R.id.activity_smallInformation).matches("Empty at 5[67] minutes "));

		option.performClick();
		assertEquals("Time shown: time of end", option.getText().toString());
		assertFalse(text(activity, R.id.activity_smallInformation).contains("minutes"));
	}

	@Test
	public void firstStartStoresTheFirstRunWithoutAPrompt() {
		// FIRST_RUN is stored in seconds, so the lower bound is taken in seconds too.
		long before = System.currentTimeMillis() / 1000;
		start();
		assertTrue(Battery.share().getLong(StandardFiled.FIRST_RUN.toString(), 0L) >= before);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingPromptButtons() {
		// 86401 seconds is one second more than a day, which is old enough for start() to show the
		// rating prompt.
		long dayAgo = System.currentTimeMillis() / 1000 - 86401;
		ShareOptionHelper share = Battery.share();

		share.putLong(StandardFiled.FIRST_RUN.toString(), dayAgo);
		NotificationBarBatteryActivity activity = start();
		// Neutral postpones the prompt: it resets FIRST_RUN to the present and leaves SHOWALERT
		// on.
		clickPrompt(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(share.getLong(StandardFiled.FIRST_RUN.toString(), 0L) > dayAgo + 86000);
		assertTrue(share.getBoolean(StandardFiled.SHOWALERT.toString(), true));

		share.putLong(StandardFiled.FIRST_RUN.toString(), dayAgo);
		activity = start();
		// Positive opens this app's market page and turns SHOWALERT off.
		clickPrompt(AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=pl.solvevan.notificationbarbattery", market.getDataString());
		assertFalse(share.getBoolean(StandardFiled.SHOWALERT.toString(), true));

		// With SHOWALERT false, no prompt is showing even though FIRST_RUN is still a day old.
		start();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Turning SHOWALERT back on with the old FIRST_RUN brings the prompt back, and negative
		// turns it off as well.
		share.putBoolean(StandardFiled.SHOWALERT.toString(), true);
		start();
		clickPrompt(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(share.getBoolean(StandardFiled.SHOWALERT.toString(), true));
	}

	/**
	 * Checks that the latest dialog is the rating prompt, presses the given button, runs the
	 * looper so the dismissal happens, and checks the dialog closed.
	 */
	private static void clickPrompt(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alertWindow_title),
				shadowOf(dialog).getTitle().toString());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buyLinkOpensThePaidVersion() {
		NotificationBarBatteryActivity activity = start();
		// Tapping bay_text starts ACTION_VIEW on a market details page.
		activity.findViewById(R.id.bay_text).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void adsShowTheBannerAndTheRemoveAdsMenu() {
		ActivityController<NotificationBarBatteryActivity> controller =
				Robolectric.buildActivity(NotificationBarBatteryActivity.class).setup();
		NotificationBarBatteryActivity activity = controller.get();
		LinearLayout forads = activity.findViewById(R.id.forads);
		// The banner container holds exactly one AdView, and the first options-menu item opens
		// AddsRemover.
		assertEquals(1, forads.getChildCount());
		assertTrue(forads.getChildAt(0) instanceof AdView);

		assertEquals(app.getString(R.string._removeAddsMenu),
				shadowOf(activity).getOptionsMenu().getItem(0).getTitle().toString());
		shadowOf(activity).clickMenuItem(shadowOf(activity).getOptionsMenu().getItem(0).getItemId());
		assertEquals(AddsRemover.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
