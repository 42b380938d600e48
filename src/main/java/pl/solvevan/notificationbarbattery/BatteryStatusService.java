/*
 * Receives battery-changed broadcasts and turns the level into a percentage. It saves the level,
 * plug state, temperature, health, presence, status, technology and voltage to the
 * "statusbarbattery" preferences. When SHOW_IN_BAR is on it then starts AppService, whose onStart
 * reads these values back to refresh the status bar.
 */
package pl.solvevan.notificationbarbattery;

import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_HEALTH;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_PERCENT;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_PLUGED;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_PRESENT;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_STATUS;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_TECHNOLOGY;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_TEMPERATURE;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_VOLTAGE;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.SHOW_IN_BAR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BatteryStatusService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			ShareOptionHelper share = new ShareOptionHelper(context.getSharedPreferences(
					"statusbarbattery", Context.MODE_PRIVATE));
			int rawlevel = intent.getIntExtra("level", 0);
			// A missing scale defaults to 100, so the raw level is then taken as a percentage.
			int scale = intent.getIntExtra("scale", 100);
			int temperature = intent.getIntExtra("temperature", 0);
			int plugged = intent.getIntExtra("plugged", 0);
			// Integer division truncates: 45 on scale 50 gives 4500 / 50 = 90, and 199 on 1000
			// gives 19. A scale of 0 throws ArithmeticException, which is caught below before
			// anything is saved.
			int level = (rawlevel * 100) / scale;
			int health = intent.getIntExtra("health", 0);
			boolean present = intent.getBooleanExtra("present", false);
			int status = intent.getIntExtra("status", 0);
			String technology = intent.getStringExtra("technology");
			int voltage = intent.getIntExtra("voltage", 0);
			
			Log.i(CatchExceptions.TAG_EXCEPTION, "Battery Level: " + level);
			
			share.putInteger(BATTERY_PERCENT.toString(), level);
			share.putInteger(BATTERY_PLUGED.toString(), plugged);
			share.putInteger(BATTERY_TEMPERATURE.toString(), temperature);
			share.putInteger(BATTERY_HEALTH, health);
			share.putBoolean(BATTERY_PRESENT, present);
			share.putInteger(BATTERY_STATUS, status);
			share.putString(BATTERY_TECHNOLOGY, technology);
			share.putInteger(BATTERY_VOLTAGE, voltage);

			// Saving happens before this check, so the stored readings stay current even while the
			// bar is off.
			if(	share.getBoolean(SHOW_IN_BAR, (Boolean)SHOW_IN_BAR.getDefault(null))){
				Intent serviceIntent = new Intent(context,AppService.class);
				context.startService(serviceIntent);
			}
		}
		catch(Exception e){
			// Failures are only logged; any values already written stay in place.
			Log.e(CatchExceptions.TAG_EXCEPTION, "Error during get data from receive: "+e.getMessage(), e);
		}
	}

}
