/*
 * Reports battery state, wifi signal and the device id to the ActionScript side as status events.
 * Its state lives in static fields that every instance shares: the latest calling context and its
 * activity, the Timer and the battery receiver. So only one set of monitors is live at a time, and
 * stop must see the previous context and activity before call overwrites them. Events go out
 * through dispatchStatusEventAsync on that static context. Battery broadcasts are handled on the
 * main thread, and the wifi checks run on the Timer's own thread.
 */
package com.pelvelor.myextensionjava;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each call stores args[0] and args[1] as Showpay.url and Showpay.CHARGE_URL. It then starts
 * battery and wifi reporting, in place of the last call's, and sends the device id.
 */
public class MobilePhone implements FREFunction {
	
	/**
	 * Overwritten on the Timer thread at every wifi tick.
	 */
	private WifiInfo wifiInfo = null;
	private static WifiManager wifiManager = null;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
    private static FREContext freContext = null;
	private static Activity activityCom= null;
	
	
	private static BroadcastReceiver batteryLevelRcvr;
	private static IntentFilter batteryLevelFilter;
	private static Timer timer;
	
	
	public MobilePhone()
	{
		
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Passes the stored context, so stop's identity check always matches and the previous
		// timer and receiver are torn down. On the first call both values are null and nothing is
		// live, so stop does nothing. This must happen before activityCom is replaced, because
		// unregistering has to use the activity the receiver was registered on.
		stop(freContext);
		freContext = context;  
		activityCom = freContext.getActivity();
		try {
			// If reading an argument throws, the exception is printed and the Showpay field keeps
			// its earlier value. Monitoring still starts, and if only args[1] fails, url is
			// updated but CHARGE_URL is not.
			Showpay.url = args[0].getAsString();
			Showpay.CHARGE_URL = args[1].getAsString();
		
		} catch (IllegalStateException e) {
			e.printStackTrace();
		
		} catch (FRETypeMismatchException e) {
		
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
	
		monitorBatteryState();
		getWifiState();
		getId();
		return null;
	}
	
	private void monitorBatteryState()
    {
            batteryLevelRcvr = new BroadcastReceiver()
            {
                    @Override
                    public void onReceive(Context context, Intent intent)
                    {
                            // Missing extras read as -1. The percentage is computed only for a
                            // valid scale: rawlevel 45 with scale 100 gives 45, rawlevel 3 with
                            // scale 4 gives 75, and otherwise level stays -1.
                            int rawlevel = intent.getIntExtra("level", -1);
                            int scale = intent.getIntExtra("scale", -1);
                            int status = intent.getIntExtra("status", -1);
                            int health = intent.getIntExtra("health", -1);
                            int level = -1;
                            if (rawlevel >= 0 && scale > 0)
                            {
                                    level = (rawlevel * 100) / scale;
                            }
                            String content = null;
                            // Overheat takes precedence, so the charging status is not reported
                            // while the health extra says overheat.
                            if(BatteryManager.BATTERY_HEALTH_OVERHEAT == health){
                            	content = "state:电池过热,";
                            }else {
								// FULL shares the default branch, so any status not listed,
								// including a missing extra (-1), is reported as full; only
								// STATUS_UNKNOWN gives the unknown text.
								switch (status) {
								case BatteryManager.BATTERY_STATUS_CHARGING:
									content = "state:充电中,";
									break;
								case BatteryManager.BATTERY_STATUS_DISCHARGING:
								case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
									content = "state:放电中,";
									break;
								case BatteryManager.BATTERY_STATUS_FULL:
								default:
									content = "state:电池已满,";
									break;
								case BatteryManager.BATTERY_STATUS_UNKNOWN:
									content = "state:未知状态,";
									break;
								}
							}
                        	
                        	// Produces for example "state:充电中,level:45".
                        	content = content + "level:" + level;
                        	freContext.dispatchStatusEventAsync("Battery",content);
                        
                    }
            };

            batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
           
            // Registering for the sticky ACTION_BATTERY_CHANGED broadcast normally delivers the
            // current state at once, so an event usually arrives right away.
            activityCom.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
       
    }
	private void getWifiState(){

		wifiManager = (WifiManager)activityCom.getSystemService(Context.WIFI_SERVICE);
		 // A fresh Timer per call; stop cancels it, which ends its thread.
		 timer = new Timer();
		//1秒后首次执行，之后每5秒执行一次
		timer.scheduleAtFixedRate(new TimerTask()
		{
					public void run()
					{
						
						wifiInfo = wifiManager.getConnectionInfo();
				
						// The RSSI in dBm is bucketed from "1" (strongest) to "5": -45 gives "1",
						// -65 gives "2", -85 gives "4", and any value above 0 or below -100 gives
						// "5".
						int level = wifiInfo.getRssi();
						String content = null;
						if(level <= 0 && level >= -50){
							content = "1";
						}else if(level <-50 && level >=-70){
							content = "2";
						}else if(level <-70 && level >= -80){
							content = "3";
						}else if(level <-80 && level >= -100){
							content = "4";
						}else{
							content = "5";
						}
						
						freContext.dispatchStatusEventAsync("wifi",content);
						
					}
				}, 1000, 5000);
	}
	
	/**
	 * Cancels the wifi timer and unregisters the battery receiver of the last call, if that call
	 * came from this context. Runs before each call starts new ones, and when the context is disposed.
	 */
	public static void stop(FREContext context) {
		// When an older context is disposed after a newer call, this returns early and the newer
		// call's monitors keep running.
		if (context != freContext) {
			return;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (batteryLevelRcvr != null) {
			// Uses the activity stored by the call that registered the receiver, which is why call
			// runs stop before updating activityCom.
			activityCom.unregisterReceiver(batteryLevelRcvr);
			batteryLevelRcvr = null;
		}
	}
	
	private void getmoveGprs(){
		
	}
	
	private void getId(){
		// Sent as the "PhoneId" event on every call, after the monitors are started.
		String id = Settings.Secure.getString(activityCom.getContentResolver(),  
				   Settings.Secure.ANDROID_ID);  
		freContext.dispatchStatusEventAsync("PhoneId",id);
	}
	
	private void getGprs(){
		
		MyPhoneStateListener MyListener   = new MyPhoneStateListener();  
		telephonyManager = (TelephonyManager) activityCom.getSystemService(Context.TELEPHONY_SERVICE);  
		telephonyManager.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
		
	}
	private class MyPhoneStateListener extends PhoneStateListener  { 
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);

			int level = signalStrength.getCdmaDbm();
			String content = null;
			if(level <= 0 && level >= -50){
				content = "1";
			}else if(level <-50 && level >=-70){
				content = "2";
			}else if(level <-70 && level >= -80){
				content = "3";
			}else if(level <-80 && level >= -100){
				content = "4";
			}else{
				content = "5";
			}
			
			freContext.dispatchStatusEventAsync("gsm",content);
		}
	};

}
