/*
 * Unlocks an ad-free mode with a six-character key tied to the device's telephony ID. The activity
 * shows that ID. When the typed key matches the one createPassword derives from it, the activity
 * stores the key under ADDFREEKEY in the "statusbarbattery" preferences and closes.
 * checkShowPermission later recomputes the key and compares it with the stored one, so the stored
 * key counts only while getDevieID keeps returning the same ID.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;

public class AddsRemover extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.addsremover);
		((TextView)findViewById(R.id.imeiTextView)).setText("IMEI: "+getDevieID(getApplicationContext()));
		
		findViewById(R.id.removebutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The key is recomputed from the current ID on every tap and compared
				// case-sensitively, and createPassword yields lowercase hex.
				if(((TextView)findViewById(R.id.password)).getText().toString()!=null &&
						((TextView)findViewById(R.id.password)).getText().toString().equals(createPassword(getDevieID(getApplicationContext())))){
					ShareOptionHelper share = new ShareOptionHelper(getSharedPreferences(
							"statusbarbattery", Context.MODE_PRIVATE));
					share.putString(StandardFiled.ADDFREEKEY, createPassword(getDevieID(getApplicationContext())));
					Toast.makeText(getApplicationContext(), getString(R.string._removeAddsKeyOK), Toast.LENGTH_LONG).show();
					finish();
				}
				else{
					Toast.makeText(getApplicationContext(), getString(R.string._removeAddsKeyFail), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
	}
	
	/**
	 * Returns true, meaning ads may be shown, unless the stored ADDFREEKEY equals the key computed
	 * for this device now; an exception during the check also leaves it true.
	 */
	public static boolean checkShowPermission(Context context){
		boolean show=true;		
		ShareOptionHelper share = new ShareOptionHelper(context.getSharedPreferences(
				"statusbarbattery", Context.MODE_PRIVATE));
		String imei=getDevieID(context);
		String keyCorrenct = createPassword(imei);
		try{
			if(share.getString(StandardFiled.ADDFREEKEY, (String)StandardFiled.ADDFREEKEY.getDefault(null))!=null &&
					share.getString(StandardFiled.ADDFREEKEY, (String)StandardFiled.ADDFREEKEY.getDefault(null)).equals(
							createPassword(getDevieID(context)))){				
				show=false;
			}
		}
		catch(Exception e){
		} 	
		return show;
	}	
	
	
	/**
	 * Returns the telephony device ID, or null when the manager gives none or the call throws;
	 * both failures are logged.
	 */
	private static String getDevieID(Context context) {
		String deviceUuid;
		try {
			final TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceUuid = mTelephonyMgr.getDeviceId();	
			
			if(deviceUuid==null){
				throw new Exception();
			}
		} catch (Exception e) {
			Log.e(CatchExceptions.TAG_EXCEPTION,"Error in getDevieID: ", e);
			deviceUuid = null;
		}		
		return deviceUuid;
	}
	
	/**
	 * Appends "statusbarbattery" to the ID, reads its MD5 digest as an unsigned number in hex,
	 * pads it to 32 digits and keeps the first six.
	 */
	private static String createPassword(String deviceId){
		String createdKey;
		try {
			String key2=deviceId + "statusbarbattery";
			
		    MessageDigest md = MessageDigest.getInstance("MD5");
		    md.reset();
		    md.update(key2.getBytes());
		    byte[] digest = md.digest();
		    BigInteger bigInt = new BigInteger(1,digest);
		    String hashtext = bigInt.toString(16);
		    
		    // BigInteger drops leading zeros, so a digest starting with byte 0x0A prints 31
		    // digits; one "0" is prepended so the prefix matches the digest.
		    while(hashtext.length() < 32 ){
		      hashtext = "0"+hashtext;
		    }
		    
		    createdKey=hashtext.substring(0, 6);		    
			
			
		} catch (NoSuchAlgorithmException e) {
			Log.e(CatchExceptions.TAG_EXCEPTION,"Error md5: " + e.getMessage(), e);
			createdKey=null;
		}
		return createdKey;
	}
}
