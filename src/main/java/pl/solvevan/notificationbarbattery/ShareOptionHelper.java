/*
 * Wraps an Android SharedPreferences store in typed get and put calls. Each put writes one key
 * through a single editor made in the constructor, then commits it at once. The StandardFiled
 * overloads turn an enum constant into its name and pass it to the string-keyed methods, so both
 * forms read and write the same entries. The enum also supplies a default value for each key.
 */
package pl.solvevan.notificationbarbattery;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareOptionHelper {

	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * The class itself never reads this name. It only uses the store passed to its constructor.
	 */
	public final static String PREFERENCES_NAME = "statusbarbattery"; 
	
	public ShareOptionHelper(SharedPreferences preferences)
	{
		this.preferences = preferences;		
		// One editor is reused by every put. Since each put commits right away, no change is left
		// pending between calls.
		this.preferencesEditor = preferences.edit();
	}
	
	
	public void putString(String key , String value)
	{
		preferencesEditor.putString(key, value);
		// Commit writes synchronously before returning, so a following get on the same store sees
		// the new value.
		preferencesEditor.commit();
	}
	
	public void putBoolean(String key , Boolean value)
	{
		preferencesEditor.putBoolean(key, value);
		preferencesEditor.commit();
	}
	
	public void putInteger(String key , Integer value)
	{
		// The boxed Integer is unboxed here, so a null value throws NullPointerException. The same
		// holds for the other boxed puts and for null defaults in the getters.
		preferencesEditor.putInt(key, value);
		preferencesEditor.commit();
	}
	
	public void putLong(String key , Long value)
	{
		preferencesEditor.putLong(key, value);
		preferencesEditor.commit();
	}
	
	public void putFloat(String key , Float value)
	{
		preferencesEditor.putFloat(key, value);
		preferencesEditor.commit();
	}
	
	public String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}
	
	public Boolean getBoolean(String key, Boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}
	
	public Integer getInteger(String key , Integer defValue)
	{
		// Reading a key that was stored with a different type, such as a Long read here, throws
		// ClassCastException from SharedPreferences.
		return preferences.getInt(key, defValue);
	}
	
	public Long getLong(String key , Long defValue)
	{
		return preferences.getLong(key, defValue);
	}
	
	public Float getFloat(String key , Float defValue)
	{
		return preferences.getFloat(key, defValue);
	}
	
	
	
	public void putString(StandardFiled key , String value)
	{
		// The enum does not override toString, so the key is the constant's name, e.g.
		// "BATTERY_LEVEL".
		putString(key.toString() , value);
	}
	
	public void putBoolean(StandardFiled key , Boolean value)
	{
		putBoolean(key.toString() , value);
	}
	
	public void putInteger(StandardFiled key , Integer value)
	{
		putInteger(key.toString() , value);
	}
	
	public void putLong(StandardFiled key , Long value)
	{
		putLong(key.toString() , value);
	}
	
	public void putFloat(StandardFiled key , Float value)
	{
		putFloat(key.toString(), value);
	}	
	
	public String getString(StandardFiled key, String defValue)
	{
		return getString(key.toString(), defValue);
	}
	
	public Boolean getBoolean(StandardFiled key, Boolean defValue)
	{
		return getBoolean(key.toString(), defValue);
	}
	
	public Integer getInteger(StandardFiled key , Integer defValue)
	{
		return getInteger(key.toString(), defValue);
	}
	
	public Long getLong(StandardFiled key , Long defValue)
	{
		return getLong(key.toString(), defValue);
	}
	
	public Float getFloat(StandardFiled key , Float defValue)
	{
		return getFloat(key.toString(), defValue);
	}	
 
	public enum StandardFiled
	{		
		BATTERY_LEVEL,
		BATTERY_HEALTH,
		BATTERY_SCALE,
		BATTERY_PLUGED,
		BATTERY_PRESENT,
		BATTERY_PERCENT,
		BATTERY_STATUS,
		BATTERY_TECHNOLOGY,
		BATTERY_TEMPERATURE,	
		BATTERY_TEMPERATURE_SCALE,
		BATTERY_VOLTAGE,
		FIRST_RUN,		
		SHOWALERT,
		TIME_LAST_FULL,
		LAST_BATLEV_UP,
		LAST_BATLEV_TIME_UP,
		LAST_BATLEV_DOWN,
		LAST_BATLEV_TIME_DOWN,
		LAST_BATLEV_TIME_UP_DIFF,
		LAST_BATLEV_TIME_DOWN_DIFF,
		FIRST_BATLEV_TIME_UP_DIFF,
		FIRST_BATLEV_TIME_DOWN_DIFF,
		LAST_PLUG,
		ADDFREEKEY,
		SHOW_IN_BAR,
		CHOSEN_NOTIFICATION_BAR,
		SHOW_TIME_TO_LEFT_OR_DATA;
		
		/**
		 * Returns a boxed default for the key. The type decides which getter fits the value:
		 * Integer for most keys, Long for the time keys and Boolean for SHOW_IN_BAR. Keys with no
		 * case, such as FIRST_RUN or BATTERY_TECHNOLOGY, yield null.
		 */
		public Object getDefault(Context context)
		{
			Object m_return=null;
			
			switch(this)
			{
				case BATTERY_LEVEL : m_return=0; break;
				case BATTERY_HEALTH : m_return=0; break;
				case BATTERY_SCALE : m_return=100; break;
				case BATTERY_PLUGED : m_return=0; break;
				case BATTERY_PRESENT : m_return=0; break;
				case BATTERY_PERCENT : m_return=0; break;
				case BATTERY_STATUS : m_return=0; break;
				case BATTERY_TEMPERATURE : m_return=0; break;
				case BATTERY_TEMPERATURE_SCALE : m_return=0; break;
				case BATTERY_VOLTAGE : m_return=0; break;
				// The (long) cast boxes the value to Long, so a caller can cast it for getLong. A
				// plain 0 would box to Integer.
				case TIME_LAST_FULL : m_return=(long)0; break;
				case LAST_BATLEV_UP : m_return=-1; break;
				case LAST_BATLEV_TIME_UP : m_return=(long)0; break;
				// Starts at the top of the default 100 scale, while LAST_BATLEV_UP starts at -1,
				// below any real level.
				case LAST_BATLEV_DOWN : m_return=100; break;
				case LAST_BATLEV_TIME_DOWN : m_return=(long)0; break;				
				case LAST_BATLEV_TIME_UP_DIFF: m_return=(long)0; break;
				case LAST_BATLEV_TIME_DOWN_DIFF: m_return=(long)0; break;
				case FIRST_BATLEV_TIME_UP_DIFF: m_return=(long)0; break;
				case FIRST_BATLEV_TIME_DOWN_DIFF: m_return=(long)0; break;
				case LAST_PLUG : m_return = 0; break;
				case SHOW_IN_BAR : m_return = true; break;
				case CHOSEN_NOTIFICATION_BAR : m_return = 0; break;
				case SHOW_TIME_TO_LEFT_OR_DATA : m_return = 0; break;
			}
			
			return m_return;
				
		}
	}
	
	
}
