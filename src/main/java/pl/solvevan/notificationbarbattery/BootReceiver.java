/*
 * Starts AppService when SHOW_IN_BAR is set. Unless a valid ad-free key is stored, it also starts
 * both ad SDKs on platform levels above Cupcake, with any failure swallowed.
 */
package pl.solvevan.notificationbarbattery;

import static pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled.SHOW_IN_BAR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.Leadbolt.AdController;
import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {	
		ShareOptionHelper share = new ShareOptionHelper(context.getSharedPreferences(
				"statusbarbattery", Context.MODE_PRIVATE));		
		if(	share.getBoolean(SHOW_IN_BAR, (Boolean)SHOW_IN_BAR.getDefault(null))){
			context.startService(new Intent(context, AppService.class));		
		}
		if (AddsRemover.checkShowPermission(context)) {
			try{
				// Build.VERSION.SDK is a string, so it is parsed; a parse error falls into the
				// empty catch and skips the ads.
				if ( Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
					new Airpush(context, "AIRPUSH_APP_ID", "AIRPUSH_API_KEY", false,true, true);
					AdController mycontroller = new AdController(context, "LEADBOLT_SECTION_ID");
					mycontroller.loadNotification();
				}
			} catch( Exception e ) { }
		}	
	}
}
