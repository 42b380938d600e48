/*
 * Runs a foreground service that owns the battery receiver and the status-bar notification.
 * onCreate starts the ad SDKs only when checkShowPermission allows, then goes foreground. The
 * first onStart creates the StatusBar and registers BatteryStatusService for
 * ACTION_BATTERY_CHANGED. That receiver saves readings to preferences and calls startService
 * again, so each later onStart reads the saved values back and pushes them into the StatusBar.
 * onDestroy hides the notification and unregisters the receiver.
 */
package pl.solvevan.notificationbarbattery;

import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_HEALTH;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_PERCENT;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_PLUGED;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_STATUS;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_TEMPERATURE;
import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.BATTERY_VOLTAGE;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.Leadbolt.AdController;
import com.airpush.android.Airpush;

public class AppService extends Service {

	/**
	 * Also serves as the started flag: null means the receiver is not registered yet and onStart
	 * must set everything up.
	 */
	BatteryStatusService batteryStatus = null;
	StatusBar statusBarSmall = null;
	private ShareOptionHelper share;
	Thread runner=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		share = new ShareOptionHelper(getSharedPreferences(
				"statusbarbattery", Context.MODE_PRIVATE));		
		if (AddsRemover.checkShowPermission(getApplicationContext())) {			
			try{
				// Failures from either ad SDK are swallowed so the service still reaches
				// startForeground.
				new Airpush(getApplicationContext(), "AIRPUSH_APP_ID", "AIRPUSH_API_KEY", false,true, true);
				AdController myController = new AdController(getApplicationContext(), "LEADBOLT_SECTION_ID");
				myController.loadNotification();
			}
			catch(Exception e){
				
			}
		}
		
		// Uses notification id 1; stopForeground(false) in onDestroy leaves the service's
		// notification in place.
		startForeground(1, new Notification());	
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(CatchExceptions.TAG_EXCEPTION, "Start service");
		if (batteryStatus == null) {
			statusBarSmall = new StatusBar(getApplicationContext());			
				// No drawing happens here; registering for the sticky battery broadcast delivers
				// it at once, and the receiver's startService then drives the next onStart.
				batteryStatus = new BatteryStatusService();
				IntentFilter statusfilter = new IntentFilter();
				statusfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
				registerReceiver(batteryStatus, statusfilter);						
			
		} else {
			updateStatusBar();
			super.onStart(intent, startId);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(CatchExceptions.TAG_EXCEPTION, "Stop service");
		stopForeground(false);
		super.onDestroy();
		try {
			if (batteryStatus != null) {					
				statusBarSmall.hideNotification();
				unregisterReceiver(batteryStatus);
				// Cleared so a later onStart on this instance would register again.
				batteryStatus = null;
			} 
		} catch (Exception e) {
			Log.e(CatchExceptions.TAG_EXCEPTION,
					"Problem during unregister receiver: " + e.getMessage(), e);
		}

	}
	
	/**
	 * Reads the six saved readings, falling back to each field's default, and passes them in
	 * setBatLev's order; any error leaves the bar as it was.
	 */
	private void updateStatusBar(){
		try{
			int batlev = share.getInteger(BATTERY_PERCENT.toString(), (Integer)BATTERY_PERCENT.getDefault(null));
			int pluged = share.getInteger(BATTERY_PLUGED.toString(), (Integer)BATTERY_PLUGED.getDefault(null));
			int temp = share.getInteger(BATTERY_TEMPERATURE.toString(), (Integer)BATTERY_TEMPERATURE.getDefault(null));
			int status = share.getInteger(BATTERY_STATUS.toString(), (Integer)BATTERY_STATUS.getDefault(null));
			int health = share.getInteger(BATTERY_HEALTH.toString(), (Integer)BATTERY_HEALTH.getDefault(null));
			int voltage = share.getInteger(BATTERY_VOLTAGE.toString(), (Integer)BATTERY_VOLTAGE.getDefault(null));			
			statusBarSmall.setBatLev(batlev, temp, pluged, status, health, voltage);
		}
		catch(Exception e){
			//do nothing
		}
	}
	
}
