/*
 * Records how long each battery percent takes and forecasts when the battery will be full or
 * empty. setNewBatteryLevel runs on each reading, treating AC, USB and anything else (discharging)
 * as separate modes. Per mode it keeps the last level and a timestamp in shared preferences, and
 * on each level change logs the elapsed milliseconds to LocalBase. calculate reads those intervals
 * for the current mode, fits a CreepingTrend over them and adds a forecast interval for each
 * remaining percent to the current time.
 */
package pl.solvevan.notificationbarbattery.algorithms;

import android.content.Context;
import android.os.BatteryManager;

import java.util.ArrayList;

import pl.solvevan.notificationbarbattery.ShareOptionHelper;
import pl.solvevan.notificationbarbattery.algorithms.CreepingTrend.CreepingTrendData;
import pl.solvevan.notificationbarbattery.algorithms.CreepingTrend.CreepingTrendException;
import pl.solvevan.notificationbarbattery.database.LocalBase;

public class BatteryCalculation {
	
	private Context context;
	
	private ShareOptionHelper share;
	
	public BatteryCalculation(Context context){
		this.context = context;
		share = new ShareOptionHelper(context.getSharedPreferences("statusbarbattery", Context.MODE_PRIVATE));
	}
	
	/**
	 * Each constant's name is a preference key: the Batlev ones hold the last level per mode, the
	 * Time ones the timestamp of that mode's last level change (0 meaning not started), and
	 * LastPluggedInfo the last plug value.
	 */
	private enum StatsInfo{
		LastBatlevTimeUp_USB,
		LastBatlevTimeUp_AC,
		LastBatlevTimeDown,
		LastPluggedInfo,
		LastBatlevUp_USB,
		LastBatlevUp_AC,
		LastBatlevDown
	}
	
	public void setNewBatteryLevel(int batlev, int plugged){
		// Only a level change within the mode goes on; a repeat returns before the database is
		// opened. Since the stored default is -1, the first real level in each mode passes.
		if(plugged == BatteryManager.BATTERY_PLUGGED_AC){
			int lastbatlev = share.getInteger(StatsInfo.LastBatlevUp_AC.toString(), -1);
			if(lastbatlev == batlev){
				return;
			}else{
				share.putInteger(StatsInfo.LastBatlevUp_AC.toString(), batlev);
			}
		}else if(plugged == BatteryManager.BATTERY_PLUGGED_USB){
			int lastbatlev = share.getInteger(StatsInfo.LastBatlevUp_USB.toString(), -1);
			if(lastbatlev == batlev){
				return;
			}else{
				share.putInteger(StatsInfo.LastBatlevUp_USB.toString(), batlev);
			}
		}else{
			int lastbatlev = share.getInteger(StatsInfo.LastBatlevDown.toString(), -1);
			if(lastbatlev == batlev){
				return;
			}else{
				share.putInteger(StatsInfo.LastBatlevDown.toString(), batlev);
			}
		}
		LocalBase base = new LocalBase(context).open();
		int lastplugged = share.getInteger(StatsInfo.LastPluggedInfo.toString(), 0);
		// On a change of plug mode the other two modes' timestamps go back to 0. When the device
		// later returns to one of them, its first level change then only starts timing instead of
		// logging a gap that spans the time spent elsewhere.
		if(plugged != lastplugged){
			if(plugged == BatteryManager.BATTERY_PLUGGED_AC){
				share.putLong(StatsInfo.LastBatlevTimeDown.toString(), 0L);
				share.putLong(StatsInfo.LastBatlevTimeUp_USB.toString(), 0L);
			}else if(plugged == BatteryManager.BATTERY_PLUGGED_USB){
				share.putLong(StatsInfo.LastBatlevTimeDown.toString(), 0L);
				share.putLong(StatsInfo.LastBatlevTimeUp_AC.toString(), 0L);
			}else{
				share.putLong(StatsInfo.LastBatlevTimeUp_AC.toString(), 0L);
				share.putLong(StatsInfo.LastBatlevTimeUp_USB.toString(), 0L);
			}
		}
		share.putInteger(StatsInfo.LastPluggedInfo.toString(), plugged);
		// The new timestamp is stored first, and the gap is logged only if the previous one was
		// nonzero; e.g. unplugged changes at 10:00:00 and 10:03:00 log 180000 ms for that percent.
		if(plugged == BatteryManager.BATTERY_PLUGGED_AC){
			Long lastTime = share.getLong(StatsInfo.LastBatlevTimeUp_AC.toString(), 0L);
			share.putLong(StatsInfo.LastBatlevTimeUp_AC.toString(), System.currentTimeMillis());
			if(lastTime != 0L){
				synchronized(LocalBase.BLOCK_DATABASE){
					base.addDif_Charging_AC(System.currentTimeMillis(), System.currentTimeMillis() - lastTime);
				}
			}
		}else if(plugged == BatteryManager.BATTERY_PLUGGED_USB){
			Long lastTime = share.getLong(StatsInfo.LastBatlevTimeUp_USB.toString(), 0L);
			share.putLong(StatsInfo.LastBatlevTimeUp_USB.toString(), System.currentTimeMillis());
			if(lastTime != 0L){
				synchronized(LocalBase.BLOCK_DATABASE){
					base.addDif_Charging_USB(System.currentTimeMillis(), System.currentTimeMillis() - lastTime);
				}
			}
		}else{
			Long lastTimeDown = share.getLong(StatsInfo.LastBatlevTimeDown.toString(), 0L);
			share.putLong(StatsInfo.LastBatlevTimeDown.toString(), System.currentTimeMillis());
			if(lastTimeDown != 0L){
				synchronized(LocalBase.BLOCK_DATABASE){
					base.addDif_Discharging(System.currentTimeMillis(), System.currentTimeMillis() - lastTimeDown);
				}
			}
		}
		base.close();
	}
	
	/**
	 * Returns the epoch millisecond at which charging reaches 100% or discharging reaches 0%, or 0
	 * when no forecast can be made; countLast goes to LocalBase to pick how many stored intervals
	 * are read.
	 */
	public long calculate(int batlev, int plugged, int countLast){
		int batlev_to_calculate;
		ArrayList<Long> datas;
		if(plugged == BatteryManager.BATTERY_PLUGGED_AC){
			LocalBase base = new LocalBase(context).open();
			synchronized(LocalBase.BLOCK_DATABASE){
				datas = base.getInfoAbout_Charging_AC(countLast);
			}
			base.close();
			// Percent steps left while charging; at 100% the loop below does not run and the
			// current time comes back.
			batlev_to_calculate = 100 - batlev;
		}else if(plugged == BatteryManager.BATTERY_PLUGGED_USB){
			LocalBase base = new LocalBase(context).open();
			synchronized(LocalBase.BLOCK_DATABASE){
				datas = base.getInfoAbout_Charging_USB(countLast);
			}
			base.close();
			batlev_to_calculate = 100 - batlev;
		}else{
			LocalBase base = new LocalBase(context).open();
			synchronized(LocalBase.BLOCK_DATABASE){
				datas = base.getInfoAbout_Discharging(countLast);
			}
			base.close();
			batlev_to_calculate = batlev;
		}
		// Below ten intervals there is no forecast; ten or more also keep k = 4 inside
		// CreepingTrend's 1 < k < size range.
		if(datas == null || datas.size() < 10){
			return 0;
		}
		ArrayList<CreepingTrendData> creepingTrendDatas = new ArrayList<CreepingTrendData>();
		long currentTimeMillis = System.currentTimeMillis();
		int i = 0;
		// The list position becomes t (0, 1, 2 ...) and the interval length becomes the value.
		for(Long data : datas){
			creepingTrendDatas.add(new CreepingTrendData(i, data));
			i += 1;
		}
		try{
			CreepingTrend trend = new CreepingTrend(creepingTrendDatas, 4);
			// Each remaining percent gets its own prediction at the positions after the data: with
			// 10 samples and 20 percent left, t runs from 11 to 30, and the 20 truncated
			// predictions are added to now.
			for(int t = 1; t <= batlev_to_calculate; t+=1){
				currentTimeMillis += (long)trend.caluclateApproximateForT(
						creepingTrendDatas.size() + t);
			}
			return currentTimeMillis;
		}catch(CreepingTrendException e){
			return 0;
		}
	}
}
