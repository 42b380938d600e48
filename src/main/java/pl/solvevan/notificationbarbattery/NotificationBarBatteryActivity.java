/*
 * Shows the device's battery details and an options panel that controls a status-bar service. A
 * BatteryStatus receiver, registered for ACTION_BATTERY_CHANGED in onCreate, hands each reading to
 * updateInformation. That method caches the values in the *_temp fields, pushes them to a lazily
 * created StatusBar and redraws the text views and a coloured level bar. The option labels read
 * and write a private "statusbarbattery" preference file through ShareOptionHelper, and each
 * toggle starts or stops AppService so it picks up the new setting. onCreate also shows a rating
 * prompt a day after the first run and adds ads when AddsRemover allows them.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.Leadbolt.AdController;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;
import pl.solvevan.notificationbarbattery.algorithms.BatteryCalculation;

public class NotificationBarBatteryActivity extends Activity {

	// *****************************************************
	private BatteryStatus battery = new BatteryStatus();
	/**
	 * Created on the first battery reading in updateInformation and reused for every later one.
	 */
	private StatusBar statusBar = null;

	// *****************************************************
	private int batlev_temp = -1;
	/**
	 * These fields hold the last reading passed to updateInformation, so
	 * refreshBateryStatisticInActivity can redraw without waiting for a new broadcast. A value of
	 * -1, or null for the technology, means no reading has arrived yet.
	 */
	private int health_temp = -1;
	private int status_temp = -1;
	private String technology_temp = null;
	private int temperature_temp = -1;
	private int voltage_temp = -1;
	private int plugged_temp = -1;

	/**
	 * Preference wrapper created in onCreate; onStart and every click handler depend on it, so it
	 * must be set before they run.
	 */
	private ShareOptionHelper share;

	// *****************************************************
	private AdView adView;

	/**
	 * Receives battery broadcasts while the activity is registered. It turns the raw extras into a
	 * percentage and passes every value straight to updateInformation.
	 */
	public class BatteryStatus extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Missing extras fall back to 0, or to 100 for the scale, so a reading always yields
			// numbers rather than failing.
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int pluged = intent.getIntExtra("plugged", 0);
			// Integer percentage of the reported scale. For example, level 45 with scale 50 gives
			// 45 * 100 / 50 = 90.
			int percent = level * 100 / scale;
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			String technology = intent
					.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			// EXTRA_TEMPERATURE is in tenths of a degree Celsius. updateInformation uses integer
			// arithmetic on it: 315 shows as 315 / 10 = 31°C, and 315 * 9 / 10 / 5 + 32 = 88,
			// shown as "88.0°F".
			int temperature = intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			Log.i("speedometerbattery", "Battery Level: " + percent);
			updateInformation(percent, health, status, technology, temperature,
					voltage, pluged);
		}

	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.main);

		// The notification ad is loaded only when AddsRemover grants permission; a failure while
		// loading it does not stop onCreate.
		if (AddsRemover.checkShowPermission(getApplicationContext())) {
			try {
				AdController myController = new AdController(
						getApplicationContext(), "YOUR_LEADBOLT_SECTION_ID");
				myController.loadNotification();

			} catch (Exception e) {

			}
		}

		try {
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// state at once and the views fill in without waiting for the next change. onDestroy
			// unregisters this same receiver instance.
			this.registerReceiver(battery, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {

		}

		// **************************************************
		// Buttony akcji

		try {
			// Each of the four icons opens a system settings screen on click. Its touch listener
			// swaps the background on press and release to give visual feedback.
			final ImageView activity_screen_button = (ImageView) findViewById(R.id.activity_screen_button);
			activity_screen_button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
				}
			});
			activity_screen_button.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						activity_screen_button
								.setBackgroundResource(R.drawable.roundcorner);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						activity_screen_button
								.setBackgroundResource(R.drawable.roundcornerdark);
					}
					// Returning false leaves the touch unconsumed, so the click listener above
					// still fires after the background swap.
					return false;
				}
			});

			final ImageView activity_battery_button = (ImageView) findViewById(R.id.activity_battery_button);
			activity_battery_button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(
							"android.intent.action.POWER_USAGE_SUMMARY"));
				}
			});
			activity_battery_button.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						activity_battery_button
								.setBackgroundResource(R.drawable.roundcorner);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						activity_battery_button
								.setBackgroundResource(R.drawable.roundcornerdark);
					}
					return false;
				}
			});

			final ImageView activity_gps_button = (ImageView) findViewById(R.id.activity_gps_button);
			activity_gps_button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			activity_gps_button.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						activity_gps_button
								.setBackgroundResource(R.drawable.roundcorner);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						activity_gps_button
								.setBackgroundResource(R.drawable.roundcornerdark);
					}
					return false;
				}
			});

			final ImageView activity_wifi_button = (ImageView) findViewById(R.id.activity_wifi_button);
			activity_wifi_button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			activity_wifi_button.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						activity_wifi_button
								.setBackgroundResource(R.drawable.roundcorner);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						activity_wifi_button
								.setBackgroundResource(R.drawable.roundcornerdark);
					}
					return false;
				}
			});
		} catch (Exception e) {

		}

		// *****************************
		// ustawienia udostępnione
		share = new ShareOptionHelper(getSharedPreferences("statusbarbattery",
				Context.MODE_PRIVATE));
		// *****************************
		// option panel - on/off
		final TextView showInBar = (TextView) findViewById(R.id.show_in_bar);
		// Sets the label from the stored flag before any click, so the text matches the saved
		// state when the screen opens.
		if (share.getBoolean(StandardFiled.SHOW_IN_BAR,
				(Boolean) StandardFiled.SHOW_IN_BAR.getDefault(null))) {
			showInBar.setText(R.string.show_inbar);
		} else {
			showInBar.setText(R.string.dontshow_inbar);
		}
		showInBar.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Reads the stored flag, writes its opposite, and starts or stops AppService to
				// match. This keeps the preference, the label and the running service in step.
				if (share.getBoolean(StandardFiled.SHOW_IN_BAR,
						(Boolean) StandardFiled.SHOW_IN_BAR.getDefault(null))) {
					showInBar.setText(R.string.dontshow_inbar);
					share.putBoolean(StandardFiled.SHOW_IN_BAR, false);
					stopService(new Intent(getApplicationContext(),
							AppService.class));
				} else {
					showInBar.setText(R.string.show_inbar);
					share.putBoolean(StandardFiled.SHOW_IN_BAR, true);
					startService(new Intent(getApplicationContext(),
							AppService.class));
				}
			}

		});

		// Option panel - show style
		final TextView notificationStyle = (TextView) findViewById(R.id.show_notification_style);
		// Stored value 0 means the white style; any other value is shown as black.
		if (share.getInteger(StandardFiled.CHOSEN_NOTIFICATION_BAR,
				(Integer) StandardFiled.CHOSEN_NOTIFICATION_BAR.getDefault(null)) == 0) {
			notificationStyle.setText(String.format(
					getString(R.string.chosen_notification_style),
					getString(R.string.white)));
		} else {
			notificationStyle.setText(String.format(
					getString(R.string.chosen_notification_style),
					getString(R.string.black)));
		}

		notificationStyle.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (share.getInteger(StandardFiled.CHOSEN_NOTIFICATION_BAR,
						(Integer) StandardFiled.CHOSEN_NOTIFICATION_BAR
								.getDefault(null)) == 0) {
					notificationStyle
							.setText(String.format(
									getString(R.string.chosen_notification_style),
									getString(R.string.black)));
					// Calling startService again while the service runs sends it a new start
					// request, which lets it apply the style just saved.
					share.putInteger(StandardFiled.CHOSEN_NOTIFICATION_BAR, 1);
					startService(new Intent(getApplicationContext(),
							AppService.class));
				} else {
					notificationStyle
							.setText(String.format(
									getString(R.string.chosen_notification_style),
									getString(R.string.white)));
					share.putInteger(StandardFiled.CHOSEN_NOTIFICATION_BAR, 0);
					startService(new Intent(getApplicationContext(),
							AppService.class));
				}
			}
		});

		// Option panel - time to end
		final TextView timeToEndStyle = (TextView) findViewById(R.id.time_to_left_style);
		// Stored value 0 shows the "time of end" wording; any other value shows "time to end".
		if (share.getInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA,
				(Integer) StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA.getDefault(null)) == 0) {
			timeToEndStyle
					.setText(String.format(
							getString(R.string.time_calculation_style),
							getString(R.string.time_calculation_style_time_of_end)));
		} else {
			timeToEndStyle
					.setText(String.format(
							getString(R.string.time_calculation_style),
							getString(R.string.time_calculation_style_time_to_end)));
		}
		timeToEndStyle.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (share.getInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA,
						(Integer) StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA
								.getDefault(null)) == 0) {
					timeToEndStyle
							.setText(String
									.format(getString(R.string.time_calculation_style),
											getString(R.string.time_calculation_style_time_to_end)));
					share.putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 1);
					// Redraws the activity from the cached reading so the small-information text
					// changes format at once instead of on the next battery broadcast.
					refreshBateryStatisticInActivity();
					startService(new Intent(getApplicationContext(),
							AppService.class));
				} else {
					timeToEndStyle
							.setText(String
									.format(getString(R.string.time_calculation_style),
											getString(R.string.time_calculation_style_time_of_end)));
					share.putInteger(StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, 0);
					refreshBateryStatisticInActivity();
					startService(new Intent(getApplicationContext(),
							AppService.class));
				}
			}
		});

		// ********************************
		// message
		Long firstrun = share.getLong(StandardFiled.FIRST_RUN.toString(), 0L);
		// FIRST_RUN is stored in seconds since the epoch; 0 means it has never been written.
		// SHOWALERT starts true until the user rates or declines.
		boolean showAlert = share.getBoolean(StandardFiled.SHOWALERT.toString(),
				true);
		// The first launch only records the timestamp, so the prompt can appear on a later launch
		// at the earliest.
		if (firstrun == 0) {
			share.putLong(StandardFiled.FIRST_RUN.toString(),
					System.currentTimeMillis() / 1000);
		} else {
			// ask for a rating once a day has passed since the first run
			if ((System.currentTimeMillis() / 1000) > (firstrun + 86400)
					&& showAlert) {
				try {

					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle(R.string.alertWindow_title)
							.setMessage(R.string.alertWindow_message)
							.setPositiveButton(
									R.string.alertWindow_positive,
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											startActivity(new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("market://details?id="
															+ getPackageName())));
											// After opening the store page, the prompt is switched
											// off for good.
											share.putBoolean(
													StandardFiled.SHOWALERT
															.toString(), false);
										}
									})
							.setCancelable(false)
							.setNeutralButton(
									R.string.alertWindow_neutral,
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// "Later" moves the start time to now, so the prompt
											// returns once another 86400 seconds (one day) have
											// passed.
											share.putLong(
													StandardFiled.FIRST_RUN
															.toString(),
													System
															.currentTimeMillis() / 1000);
										}
									})
							.setNegativeButton(
									R.string.alertWindow_negative,
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Declining switches the prompt off permanently, the
											// same as rating.
											share.putBoolean(
													StandardFiled.SHOWALERT
															.toString(), false);

										}
									}).create().show();
				} catch (Exception e) {
					Log.e("speedometerbattery",
							"Problem during show message: " + e.getMessage(), e);
				}
			}
		}

		// ***************************
		// show adds

		// Bay text
		final TextView buyText = (TextView) findViewById(R.id.bay_text);
		buyText.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.example.paid.notificationbarbattery")));

			}
		});
		// The banner is created only when ads are permitted. adView stays null otherwise, and
		// onDestroy checks for that.
		if (AddsRemover.checkShowPermission(getApplicationContext())) {
			// Create the AdView and load a request.
			this.adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			LinearLayout layout = (LinearLayout) findViewById(R.id.forads);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only the first. It brings the service in line with the stored
		// flag even if the flag changed while the activity was hidden.
		if (share.getBoolean(StandardFiled.SHOW_IN_BAR,
				(Boolean) StandardFiled.SHOW_IN_BAR.getDefault(null))) {
			startService(new Intent(getApplicationContext(), AppService.class));
		} else {
			stopService(new Intent(getApplicationContext(), AppService.class));
		}
	}

	// ************************************************
	private void updateInformation(int batlev, int health, int status,
			String technology, int temperature, int voltage, int plugged) {

		// ***************************************
		// store information
		batlev_temp = batlev;
		// Stores the incoming values before any view work so that refreshBateryStatisticInActivity
		// can later replay exactly this reading.
		health_temp = health;
		status_temp = status;
		technology_temp = technology;
		temperature_temp = temperature;
		voltage_temp = voltage;
		plugged_temp = plugged;

		// ***************************************
		// update status Bar
		if (statusBar == null) {
			// Uses the application context so the StatusBar does not hold this activity.
			statusBar = new StatusBar(getApplicationContext());
		}
		statusBar.setBatLev(batlev, temperature, plugged, status, health,
				voltage);

		// **************************************
		// update small information
		final TextView smallInformation = (TextView) findViewById(R.id.activity_smallInformation);

		BatteryCalculation calculation = new BatteryCalculation(
				getApplicationContext());
		// The new level is recorded with the calculator before calculate is asked for a predicted
		// end time.
		calculation.setNewBatteryLevel(batlev, plugged);
		long end_calculation = calculation.calculate(batlev, plugged, 25);

		String smallInfo = StatusBar.prepareSmallInformation(
				getApplicationContext(), share, batlev, plugged);
		// The end-time variant of the text is used only when a prediction exists (non-zero) and
		// lies in the future in milliseconds. Otherwise the plain version built just above stays.
		if (end_calculation != 0 && end_calculation > System.currentTimeMillis()) {
			smallInfo = StatusBar.prepareSmallInformation(
					getApplicationContext(), share, batlev, plugged,
					end_calculation);
		}

		smallInformation.setText(smallInfo);

		// **************************************
		// update big information
		final TextView bigInformation = (TextView) findViewById(R.id.activity_bigInformation);
		bigInformation.setText(StatusBar.prepareBigInformation(
				getApplicationContext(), batlev, plugged));

		// Maps the BatteryManager health code to a localized label. Codes the switch does not
		// list, including the 0 fallback from onReceive, show as unknown.
		String healthString;
		switch (health) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			healthString = getString(R.string.BATTERY_HEALTH_GOOD);
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			healthString = getString(R.string.BATTERY_HEALTH_OVERHEAT);
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			healthString = getString(R.string.BATTERY_HEALTH_DEAD);
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			healthString = getString(R.string.BATTERY_HEALTH_OVER_VOLTAGE);
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			healthString = getString(R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE);
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			healthString = getString(R.string.BATTERY_HEALTH_UNKNOWN);
			break;
		default:
			healthString = getString(R.string.BATTERY_HEALTH_UNKNOWN);
		}
		((TextView) findViewById(R.id.activity_health))
				.setText(getString(R.string.INFORMATION_WINDOW_TECHNICAL_CONDIDTION)
						+ " " + healthString);
		((TextView) findViewById(R.id.activity_technology))
				.setText(technology);
		((TextView) findViewById(R.id.activity_tempC)).setText(String.valueOf(
				temperature / 10)
				+ "\u00b0C");
		((TextView) findViewById(R.id.activity_tempF)).setText(Double
				.valueOf(temperature * 9 / 10 / 5 + 32).toString()
				+ "\u00b0F");
		((TextView) findViewById(R.id.activity_voltage)).setText(String
				.valueOf(voltage) + "mV");

		// ---------------------------------------------
		// refresh battery level picture
		int batteryDrawable = R.drawable.green;
		// Colour bands by percentage: 0–10 red, 11–20 orange, 21–30 yellow, 31–40 lemon, and above
		// 40 the default green.
		if (batlev <= 10) {
			batteryDrawable = R.drawable.red;

		} else if (batlev <= 20) {
			batteryDrawable = R.drawable.orange;

		} else if (batlev <= 30) {
			batteryDrawable = R.drawable.yellow;

		} else if (batlev <= 40) {
			batteryDrawable = R.drawable.lemon;

		}

		ImageView batlevImage = (ImageView) findViewById(R.id.activity_batlev);
		batlevImage.setImageResource(batteryDrawable);
		// Bar width in dp grows linearly from 30 at 0% to 250 at 100%. For example, 50% gives 2.2
		// * 50 + 30 = 140 dp, converted to pixels below.
		float batlevCalculation = 2.2f * batlev + 30;
		int width;
		int height;

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_batlev);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				batteryDrawable);
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				batlevCalculation, getResources().getDisplayMetrics());
		// Height is taken from the decoded drawable so the bar keeps the image's own height while
		// only its width tracks the level.
		height = bitmap.getHeight();
		batlevImage.setMaxHeight(height);
		batlevImage.setMaxWidth(width);
		batlevImage.setMinimumHeight(height);
		// The 30 dp minimum matches the width at 0%, so an empty battery still shows a stub of the
		// bar.
		batlevImage.setMinimumWidth((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30,
				getResources().getDisplayMetrics()));
		// Applying new layout params is what actually resizes the bar; the min and max settings
		// above only bound the image inside it.
		layout.updateViewLayout(batlevImage, new LayoutParams(width, height));

	}

	@Override
	public void onDestroy() {
		try {
			// Pairs with the registration in onCreate. Any exception, such as one raised when the
			// receiver was never registered, is ignored so teardown continues.
			this.unregisterReceiver(battery);
		} catch (Exception e) {

		}
		// adView exists only when ads were allowed in onCreate.
		if (adView != null) {
			adView.destroy();
		}
		Log.i("speedometerbattery", "Stop battery activity");
		super.onDestroy();
	}

	// **************************************************
	public void refreshBateryStatisticInActivity() {
		// Replays the cached reading only after at least one broadcast has filled every field.
		// Before that, it does nothing and the views keep their layout defaults.
		if (batlev_temp != -1 && health_temp != -1 && status_temp != -1
				&& technology_temp != null && temperature_temp != -1
				&& voltage_temp != -1 && plugged_temp != -1) {
			updateInformation(batlev_temp, health_temp, status_temp,
					technology_temp, temperature_temp, voltage_temp,
					plugged_temp);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ad-removal entry is added only while ads are shown, so the menu is empty once they
		// are removed.
		if (AddsRemover.checkShowPermission(getApplicationContext())) {
			menu.add(R.string._removeAddsMenu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu selection opens AddsRemover, because the single ad-removal entry is the only
		// item this activity adds.
		startActivity(new Intent(getApplicationContext(), AddsRemover.class));
		return super.onOptionsItemSelected(item);
	}

}
