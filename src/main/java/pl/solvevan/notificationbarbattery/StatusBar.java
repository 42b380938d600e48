/*
 * Builds and updates the app's ongoing battery notification and works out the time estimates shown
 * in it. The constructor posts a placeholder. Each reading passed to setBatLev then rebuilds the
 * whole notification: an icon picked by level, a nine-patch bar stretched by level and colored by
 * threshold, a status line and an estimate line. The estimate comes from BatteryCalculation when
 * it gives a future time. Otherwise it comes from per-percent timings that set_LastBatlev keeps in
 * shared preferences through ShareOptionHelper, next to the last-full time kept by set_lastFull.
 * Stored timings update even when the SHOW_IN_BAR option stops the notification from being posted.
 */
package pl.solvevan.notificationbarbattery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.BatteryManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.sql.Time;
import java.util.Date;

import pl.solvevan.notificationbarbattery.algorithms.BatteryCalculation;

/**
 * One instance holds one Context, one ShareOptionHelper and one NotificationManager, and posts and
 * cancels through a single notification id.
 */
public class StatusBar{

	
	/**
	 * Every notify and cancel call uses this id, so each update replaces the one existing entry
	 * instead of adding another.
	 */
	private final int notificationId = 100;
	/**
	 * These six fields cache the last reading given to setBatLev, with -1 meaning no reading yet;
	 * refreshNotification replays them only when all six differ from -1.
	 */
	int batLev_temp=-1;
	int temp_temp=-1;
	private Context context;
	int plugged_temp=-1;
	int status_temp=-1;
	int health_temp=-1;
	int voltage_temp=-1;
    private ShareOptionHelper share;
    private NotificationManager notificationManager;

	public StatusBar(Context context)
	{
		Notification notification;
		this.context = context;

        //pobieranie opcji
        share = new ShareOptionHelper(context.getSharedPreferences("statusbarbattery", Context.MODE_PRIVATE));

		// The constructor keeps this manager in the field, so hideNotification works even before
		// any reading arrives.
		notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_stat_inf; /*ikonka*/
 
		Intent notificationIntent = new Intent(context,
				NotificationBarBatteryActivity.class);
		// The request code is the current time cut to an int, and the flags are 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), notificationIntent, 0);
		notification.contentIntent = contentIntent;
 
		RemoteViews contentView = getRemoteView();
 
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_green);
		// The placeholder bar is 50 dp wide, the same width setBatLev gives at 100% (13 + 0.37 *
		// 100 = 50). Passing the source bitmap's own height means only the width is stretched.
		bitmap=get_ninepatch(R.drawable.notification_green,
				(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics())), bitmap.getHeight(), context);//wstawianie zdjecia		
 		contentView.setImageViewBitmap(R.id.notification_batlev, bitmap);

		notification.contentView = contentView;
		// FLAG_ONGOING_EVENT keeps the user from swiping the entry away; only cancel through
		// hideNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
        boolean isShowInBar = share.getBoolean(ShareOptionHelper.StandardFiled.SHOW_IN_BAR, (Boolean) ShareOptionHelper.StandardFiled.SHOW_IN_BAR.getDefault(null));
        // When SHOW_IN_BAR is off, the notification is built but not posted.
        if(isShowInBar) {
            notificationManager.notify(notificationId, notification);
        }
	}

    /**
     * Picks the layout from the CHOSEN_NOTIFICATION_BAR option: 1 gives the black layout, and 0 or
     * any other value gives the default one.
     */
    private RemoteViews getRemoteView() {
        RemoteViews toReturn;
        int id = share.getInteger(ShareOptionHelper.StandardFiled.CHOSEN_NOTIFICATION_BAR, (Integer) ShareOptionHelper.StandardFiled.CHOSEN_NOTIFICATION_BAR.getDefault(null));
        switch (id) {
            case 0:
                toReturn = new RemoteViews(context.getPackageName(),
                        R.layout.notification);
                break;
            case 1:
                toReturn = new RemoteViews(context.getPackageName(),
                        R.layout.notification_black);
                break;
            default:
                toReturn = new RemoteViews(context.getPackageName(),
                        R.layout.notification);
                break;
        }
        return toReturn;
    }

    public void hideNotification()
    {
        // The entry is removed, but the cached reading stays, so refreshNotification can post it
        // again.
        notificationManager.cancel(notificationId);
    }
	
	/**
	 * Main update path: it caches the reading, feeds it to BatteryCalculation, updates the stored
	 * timings and posts a fresh notification. Temperature, status, health and voltage are only
	 * cached here and are not shown.
	 */
	public void setBatLev(int batLev, int temperature,
			int plugged, int status, int health, int voltage)
	{
		batLev_temp=batLev;
		temp_temp=temperature;
		plugged_temp=plugged;
		status_temp=status;
		health_temp=health;
		voltage_temp=voltage;

        // A new BatteryCalculation is built on each call and gets the level before calculate is
        // asked for an estimate in show_smallInformation.
        BatteryCalculation batteryCalculation = new BatteryCalculation(context);

        batteryCalculation.setNewBatteryLevel(batLev, plugged);

		Notification notification;

		notificationManager = (NotificationManager) context
				.getSystemService(Service.NOTIFICATION_SERVICE);

		notification = new Notification();
		// The status icon is looked up by name, so a drawable named ic_stat_ plus the level is
		// expected for each level passed in; getIdentifier returns 0 when no such resource exists.
		int id = context.getResources().getIdentifier("ic_stat_"+batLev, "drawable", context.getPackageName());
		notification.icon = id ; /*ikonka*/
 
		/*tworzymy intent powiadomienia, aktywnosc, jaka zostanie uruchomiona po
		* klinieciu w nie */

		Intent notificationIntent = new Intent(context,
				NotificationBarBatteryActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), notificationIntent, 0);
		notification.contentIntent = contentIntent;
 
		RemoteViews contentView = getRemoteView();

		// Color bands: 10 or less is red, 11 to 20 orange, 21 to 30 yellow, 31 to 40 lemon, and
		// above 40 stays green.
		int imageId = R.drawable.notification_green;
		if (batLev <= 10) {
			imageId = R.drawable.notification_red;
		} else if (batLev <= 20) {
			imageId = R.drawable.notification_orange;
		} else if (batLev <= 30) {
			imageId = R.drawable.notification_yellow;
		} else if (batLev <= 40) {
			imageId = R.drawable.notification_lemon;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);

		// Width grows linearly from 13 dp at 0% to 50 dp at 100%; for example 50% gives 31.5 dp,
		// which on a display with density 2 becomes 63 px after the int cast.
		bitmap=get_ninepatch(imageId,
				(int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13 + (0.37f * batLev), context.getResources().getDisplayMetrics())), bitmap.getHeight(),
				context);//wstawianie zdjecia
 		contentView.setImageViewBitmap(R.id.notification_batlev, bitmap);


        //przygotowywanie dużych informacji w zależności od statusu ładowania
        String bigInfo = prepareBigInformation(context, batLev, plugged);



        //sprawdzanie i przygotowywanie ostatniej maksymalnej wartości
        set_lastFull(batLev, plugged);


        //WARTOSCI DO OBLICZNIA BATERII
        set_LastBatlev(batLev, plugged);

        // This runs after set_lastFull and set_LastBatlev, so the estimate reads the last-full
        // time and per-percent timings this same reading has just stored.
        show_smallInformation(contentView, batteryCalculation, batLev, plugged);


		contentView.setTextViewText(R.id.notification_bigInfo_TextView, bigInfo);
 
		notification.contentView = contentView;

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
 
		/*wysylamy nasze powiadomienie */

		boolean isShowInBar = share.getBoolean(ShareOptionHelper.StandardFiled.SHOW_IN_BAR, (Boolean)ShareOptionHelper.StandardFiled.SHOW_IN_BAR.getDefault(null));
		// Stored timings have already been updated above whether or not the notification is
		// posted.
		if(isShowInBar) 
			notificationManager.notify(notificationId, notification);
	}

    /**
     * Fills the smaller text line, preferring BatteryCalculation's estimate and falling back to
     * the stored-timing estimate from the four-argument prepareSmallInformation.
     */
    private void show_smallInformation(RemoteViews contentView, BatteryCalculation batteryCalculation, int batLev, int plugged){
        // The result is handled as an epoch time in milliseconds; the meaning of the 20 argument
        // is defined inside BatteryCalculation.
        long end_calculation = batteryCalculation.calculate(batLev, plugged, 20);

        String smallInfo = prepareSmallInformation(context, share, batLev, plugged);

        // A zero or past estimate is ignored and the fallback text stays.
        if(end_calculation!=0 && end_calculation>System.currentTimeMillis())
            smallInfo = prepareSmallInformation(context, share, batLev, plugged, end_calculation);

        // A null text leaves the view as the freshly inflated layout defines it, because the
        // visibility is only forced to VISIBLE when there is text.
        if(smallInfo!=null) {
            contentView.setTextViewText(R.id.notification_smallInfo_TextView, smallInfo);
            contentView.setInt(R.id.notification_smallInfo_TextView, "setVisibility", View.VISIBLE);
        }
    }

    /**
     * Formats a given end time. A recorded full charge takes priority ("charge complete at").
     * After that the SHOW_TIME_TO_LEFT_OR_DATA option chooses between a relative duration and a
     * clock time, worded for charging when the plug is AC or USB and for draining otherwise.
     */
    public static String prepareSmallInformation(Context context, ShareOptionHelper share, int batlev, int plugged, long end_calculation){
        String smallInfo = null;

        long lastFull = share.getLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, (Long) ShareOptionHelper.StandardFiled.TIME_LAST_FULL.getDefault(null));

        try {
            if (lastFull > 0) {
                smallInfo = context.getString(R.string.notif_chargeCompleteAt) + " ";
                Date toCalculateData = new Date(lastFull);
                Date toDay = new Date(System.currentTimeMillis());
                // The deprecated Date getters compare local day, month and year. On the same day
                // java.sql.Time.toString gives just hh:mm:ss; otherwise toLocaleString adds the
                // date.
                if (toCalculateData.getDate() == toDay.getDate() && toCalculateData.getMonth() == toDay.getMonth() && toCalculateData.getYear() == toDay.getYear()) {
                    smallInfo += new Time(lastFull).toString();
                } else {
                    smallInfo += new Time(lastFull).toLocaleString();
                }
            } else {
                int timeLeftOrToDay = share.getInteger(ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, (Integer) ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA.getDefault(null));
                // With option 1 the text is only the duration from getTimeToLeft, with no prefix.
                if (timeLeftOrToDay == 1) {
                    smallInfo = getTimeToLeft(end_calculation, context);
                } else {
                    if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        smallInfo = context.getString(R.string.notif_endChargingAt) + " ";
                        Date toCalculateData = new Date(end_calculation);
                        Date toDay = new Date(System.currentTimeMillis());
                        // At 99% while charging, or 1% while on battery, the clock time is
                        // replaced by the in_a_moment text.
                        if ((batlev == 99 && (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB))
                                || (batlev == 1 && plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB)) {
                            smallInfo += context.getString(R.string.in_a_moment);
                        } else if (toCalculateData.getDate() == toDay.getDate() && toCalculateData.getMonth() == toDay.getMonth() && toCalculateData.getYear() == toDay.getYear()) {
                            smallInfo += new Time(end_calculation).toString();
                        } else {
                            smallInfo += new Time(end_calculation).toLocaleString();
                        }
                    } else {
                        smallInfo = context.getString(R.string.notif_emptyBatteryAt) + " ";
                        Date toCalculateData = new Date(end_calculation);
                        Date toDay = new Date(System.currentTimeMillis());
                        if ((batlev == 99 && (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB))
                                || (batlev == 1 && plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB)) {
                            smallInfo += context.getString(R.string.in_a_moment);
                        } else if (toCalculateData.getDate() == toDay.getDate() && toCalculateData.getMonth() == toDay.getMonth() && toCalculateData.getYear() == toDay.getYear()) {
                            smallInfo += new Time(end_calculation).toString();
                        } else {
                            smallInfo += new Time(end_calculation).toLocaleString();
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // Any failure while reading options or formatting turns into null, which
            // show_smallInformation treats as nothing to show.
            smallInfo = null;
        }


        return smallInfo;
    }

    /**
     * Splits the time left until strTimeMillis into days, hours and minutes, skipping zero parts.
     * For example 90,061,000 ms is 90,061 s: 1 day (86,400), then (90,061 - 86,400) / 3,600 = 1
     * hour, then 61 / 60 = 1 minute. A time already past gives an empty string.
     */
    public static String getTimeToLeft(Long strTimeMillis, Context context)
    {
        String toReturn = "";

        Long toLeft = strTimeMillis - System.currentTimeMillis();

        if(toLeft > 0)
        {
            Long timeleftSeconds  = toLeft/1000;

            int   days = (int)((timeleftSeconds)/(60*60*24));
            int   hours   = (int)((timeleftSeconds - days*60*60*24)/(60*60));
            int   minutes  = (int)((timeleftSeconds - days*60*60*24 - hours*60*60)/60);
            if(days > 0)
            {
                toReturn += days + " "  + context.getString(R.string.days) + " ";
            }
            if(hours > 0)
            {
                toReturn += hours + " " + context.getString(R.string.hours)  + " ";
            }
            if(minutes > 0)
            {
                toReturn += minutes + " " + context.getString(R.string.minutes) + " ";
            }
            else
            {
                // When the minute part is zero, the in_a_moment text is added after any day and
                // hour parts instead of a minute count.
                toReturn += context.getString(R.string.in_a_moment);
            }
        }
        return toReturn;
    }



    /**
     * Builds the estimate only from stored timings. Outside a recorded full charge, it multiplies
     * a per-percent interval by the percent left to drain or fill and adds it to the time of the
     * last level change. It returns null when no interval has been stored yet for the current
     * direction, or on any exception.
     */
    public static String prepareSmallInformation(Context context, ShareOptionHelper share, int batlev, int plugged){
        String smallInfo = null;

        long lastFull = share.getLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, (Long)ShareOptionHelper.StandardFiled.TIME_LAST_FULL.getDefault(null));

        try
        {
            if(lastFull>0)
            {
                smallInfo =  context.getString(R.string.notif_chargeCompleteAt) +" ";
                Date toCalculateData = new Date(lastFull);
                Date toDay = new Date(System.currentTimeMillis());
                if(toCalculateData.getDate()==toDay.getDate() && toCalculateData.getMonth()==toDay.getMonth() && toCalculateData.getYear()==toDay.getYear()){
                    smallInfo+=(new Time(lastFull).toString());
                }
                else{
                    smallInfo+=(new Time(lastFull).toLocaleString());
                }
            }
            else if(plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB)
            {
                long lastDiff = share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF.getDefault(null));
                // An interval is only used when it is above the field's default, so a value still
                // at the default counts as not recorded and no text is produced.
                if(lastDiff > (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF.getDefault(null))
                {
                    long timePerPercent = lastDiff;

                    long firstDiff = share.getLong(ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF, (Long)ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF.getDefault(null));
                    if(firstDiff > (Long)ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF.getDefault(null))
                    {
                        // Two recorded intervals are averaged; for example 60,000 and 120,000 ms
                        // give 90,000 ms per percent.
                        timePerPercent = (timePerPercent + firstDiff)  / 2;
                    }

                    long lastBatlevTimeDown = System.currentTimeMillis();
                    // The last drop time is the base when recorded; otherwise the estimate starts
                    // from now.
                    if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null)) > (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null))
                    {
                        lastBatlevTimeDown = share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null));
                    }
                    smallInfo = context.getString(R.string.notif_emptyBatteryAt) + " ";
                    // Draining takes batlev more percents: at 40% with 90,000 ms per percent,
                    // empty comes 3,600,000 ms, one hour, after the base time.
                    Date toCalculateData = new Date((timePerPercent*batlev) + lastBatlevTimeDown);
                    Date toDay = new Date(System.currentTimeMillis());
                    if((batlev == 99 && (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB))
                            || (batlev == 1 && plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB))
                    {
                        smallInfo += context.getString(R.string.in_a_moment);
                    }
                    else {
                        int timeLeftOrToDay = share.getInteger(ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, (Integer) ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA.getDefault(null));
                        if (timeLeftOrToDay == 1) {
                            smallInfo += getTimeToLeft(((timePerPercent * batlev) + lastBatlevTimeDown), context);
                        } else {
                            if (toCalculateData.getDate() == toDay.getDate() && toCalculateData.getMonth() == toDay.getMonth() && toCalculateData.getYear() == toDay.getYear()) {
                                smallInfo += (new Time((timePerPercent * batlev) + lastBatlevTimeDown).toString());
                            } else {
                                smallInfo += (new Time((timePerPercent * batlev) + lastBatlevTimeDown).toLocaleString());
                            }
                        }
                    }
                }
            }
            else
            {
                // The charging branch mirrors the draining one, using the UP fields and the
                // LAST_BATLEV_TIME_UP base.
                long lastUpDiff = share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF.getDefault(null));
                if(lastUpDiff > (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF.getDefault(null))
                {
                    long timePerPercent = lastUpDiff;
                    long firstUpDiff = share.getLong(ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_UP_DIFF, (Long)ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_UP_DIFF.getDefault(null));
                    if(firstUpDiff > (Long)ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_UP_DIFF.getDefault(null))
                    {
                        timePerPercent = (timePerPercent + firstUpDiff)  / 2;
                    }

                    long lastShareTime = System.currentTimeMillis();
                    if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null)) > (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null))
                    {
                        lastShareTime = share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null));
                    }
                    smallInfo = context.getString(R.string.notif_endChargingAt) + " ";
                    // Charging needs 100 - batlev more percents: at 80% with 60,000 ms per
                    // percent, full comes 1,200,000 ms, twenty minutes, after the base time.
                    Date toCalculateData = new Date((timePerPercent*(100-batlev)) + lastShareTime);
                    Date toDay = new Date(System.currentTimeMillis());
                    if((batlev == 99 && (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB))
                            || (batlev == 1 && plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB))
                    {
                        smallInfo += context.getString(R.string.in_a_moment);
                    }
                    else {
                        int timeLeftOrToDay = share.getInteger(ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA, (Integer) ShareOptionHelper.StandardFiled.SHOW_TIME_TO_LEFT_OR_DATA.getDefault(null));
                        if (timeLeftOrToDay == 1) {
                            smallInfo += getTimeToLeft(((timePerPercent * (100 - batlev)) + lastShareTime), context);
                        } else {
                            if (toCalculateData.getDate() == toDay.getDate() && toCalculateData.getMonth() == toDay.getMonth() && toCalculateData.getYear() == toDay.getYear()) {
                                smallInfo += (new Time((timePerPercent * (100 - batlev)) + lastShareTime).toString());
                            } else {
                                smallInfo += (new Time((timePerPercent * (100 - batlev)) + lastShareTime).toLocaleString());
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e){
            smallInfo = null;
        }


        return smallInfo;
    }

    /**
     * Builds the main line from plug state and level. For example 57 on USB gives the charging
     * text, " (USB)", then " - 57%". Any plug value other than AC or USB gets the left text, and
     * 100% on AC or USB gets the full text.
     */
    public static String prepareBigInformation(Context context, int batLev, int plugged){
        String bigInfo="";



        if(batLev == 100 && (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB))
            bigInfo = context.getString(R.string.notif_full) + " - " + batLev + "%";
        else if(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB)
        {
            bigInfo+=context.getString(R.string.notif_charging);
            // Only AC or USB reach this branch, so anything that is not AC is labeled USB.
            if(plugged == BatteryManager.BATTERY_PLUGGED_AC)
                bigInfo+=" (AC)";
            else
                bigInfo+=" (USB)";
            bigInfo += " - " + batLev + "%";
        }
        else
            bigInfo = context.getString(R.string.notif_left) + " - " + batLev + "%";

        return bigInfo;
    }
	
	/** metoda sluzy do zmiany szerokosci zdjecia
	 */
	public static Bitmap get_ninepatch(int drawableId, int newWidth,
			int newHeight, Context context) {

		// Initialize the holder for our scalable bitmap
		Bitmap scalableBitmap = null;
		// The decoded resource is expected to carry nine-patch data, which gives the stretch areas
		// used below.
		scalableBitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableId);

		// Create the 9 - patch skeleton from the source bitmap
		byte[] chunks = scalableBitmap.getNinePatchChunk();

		// The empty Rect is the padding argument, and null sets no source density name.
		NinePatchDrawable np_drawable = new NinePatchDrawable(scalableBitmap,
				chunks, new Rect(), null);

		// Set the bounds of the drawable
		np_drawable.setBounds(0, 0, newWidth, newHeight);

		// Create a new bitmap and draw the stretched
		// drawable on it
		scalableBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scalableBitmap);
		// Drawing into a new ARGB_8888 bitmap of the requested size stretches only the nine-patch
		// areas, so the caps keep their shape at any width.
		np_drawable.draw(canvas);
		return scalableBitmap;
	}

    /**
     * Keeps TIME_LAST_FULL as the moment the battery first reached 100% on AC or USB power, and as
     * 0 at any other level or plug state.
     */
    private void set_lastFull(int batlev, int plugged) {
        if(plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB)
        {
            // The time is written only while the stored value is 0, so repeated 100% readings keep
            // the first full time instead of moving it forward.
            if(batlev==100 && share.getLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, (Long)ShareOptionHelper.StandardFiled.TIME_LAST_FULL.getDefault(null))==0l)
            {
                //save time
                share.putLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, System.currentTimeMillis());
            }
            else if(batlev<100)
                share.putLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, 0l);
        }
        else
        {
            // Unplugging, or any plug value other than AC or USB, clears the full time, so the
            // estimate line goes back to computed times.
            share.putLong(ShareOptionHelper.StandardFiled.TIME_LAST_FULL, 0l);
        }
    }

    /**
     * Keeps, for each direction, the last level seen and when it changed, plus the two latest
     * per-percent intervals. DOWN fields are used on battery and UP fields on AC or USB; both are
     * read by prepareSmallInformation.
     */
    private void set_LastBatlev(int batlev, int plugged){
        // On a change of plug state the base for the new direction resets to this level and to
        // now. The comparison below then fails on this same call, because the stored level has
        // just been set equal to batlev.
        if(plugged!=share.getInteger(ShareOptionHelper.StandardFiled.LAST_PLUG, (Integer) ShareOptionHelper.StandardFiled.LAST_PLUG.getDefault(null))) {
            share.putInteger(ShareOptionHelper.StandardFiled.LAST_PLUG, plugged);
            if(plugged!= BatteryManager.BATTERY_PLUGGED_AC && plugged!= BatteryManager.BATTERY_PLUGGED_USB) {
                share.putInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_DOWN, batlev);
                share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, System.currentTimeMillis());
            }
            else {
                share.putInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_UP, batlev);
                share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, System.currentTimeMillis());
            }
        }
        if(plugged!= BatteryManager.BATTERY_PLUGGED_AC && plugged!= BatteryManager.BATTERY_PLUGGED_USB) {
            // Only a real drop below the stored level counts. For example readings 80, 80, 79
            // record one interval, measured from the time 80 was first stored to the time 79
            // arrives.
            if(batlev<share.getInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_DOWN, (Integer)ShareOptionHelper.StandardFiled.LAST_BATLEV_DOWN.getDefault(null))) {
                share.putInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_DOWN, batlev);
                if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null))>(Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null)) {
                    // The previous latest interval moves into FIRST before it is overwritten, so
                    // FIRST and LAST always hold the two most recent intervals.
                    if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF.getDefault(null)) > (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF.getDefault(null))
                        share.putLong(ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_DOWN_DIFF,
                                share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF.getDefault(null)));
                    // The interval is only recorded when a base time exists; the base time is then
                    // moved to now, so the next drop measures from this one.
                    share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN_DIFF, System.currentTimeMillis()-
                            share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN.getDefault(null)));
                }
                share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_DOWN, System.currentTimeMillis());
            }
        }
        else {
            // The charging side works the same way, but counts rises above LAST_BATLEV_UP.
            if(batlev>share.getInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_UP,(Integer)ShareOptionHelper.StandardFiled.LAST_BATLEV_UP.getDefault(null))) {
                share.putInteger(ShareOptionHelper.StandardFiled.LAST_BATLEV_UP, batlev);
                if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null))>(Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null)){
                    if(share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF.getDefault(null))>(Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF.getDefault(null))
                        share.putLong(ShareOptionHelper.StandardFiled.FIRST_BATLEV_TIME_UP_DIFF,
                                share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF.getDefault(null)));
                    share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP_DIFF, System.currentTimeMillis()-
                            share.getLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, (Long)ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP.getDefault(null)));
                }
                share.putLong(ShareOptionHelper.StandardFiled.LAST_BATLEV_TIME_UP, System.currentTimeMillis());
            }
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Rebuilds and reposts from the cached reading, which also runs set_lastFull, set_LastBatlev
     * and BatteryCalculation again with the same values. It does nothing until setBatLev has
     * stored a full reading.
     */
    public void refreshNotification() {

        if(batLev_temp!=-1 && temp_temp!=-1 && plugged_temp!=-1 && status_temp!=-1 && health_temp!=-1 && voltage_temp!=-1) {
            setBatLev(batLev_temp, temp_temp, plugged_temp, status_temp, health_temp, voltage_temp);
        }
    }
}
