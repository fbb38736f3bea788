/*
 * Schedules a daily wake-up broadcast to AlarmReceiver at the user's saved reminder time. Each
 * start request sets a static running flag, holds a partial wake lock while setupAlarm runs, and
 * returns START_NOT_STICKY. setupAlarm reads "ReminderOn", "selectedHour" and "selectedMinute"
 * from the "myPreferences" file, picks the next matching time today or tomorrow, and replaces any
 * earlier alarm with a repeating one.
 */
package com.mirera.versepager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public class PrevailingService extends Service 
{
	/**
	 * Matches the key under which AlarmReceiver stores the time each alarm fired.
	 */
	public static final String LAST_DAILY_ALARM = "lastDailyAlarm";
	public static AlarmManager am;
	/**
	 * Both statics are set by setupAlarm and stay null until it first runs in this process.
	 */
	public static PendingIntent pi;
	public SharedPreferences preferences;
	public int alarmHour;
	public int alarmMinute = 0;
	
	private PowerManager.WakeLock mWakeLock;
	public static boolean prevailingServiceUp = false; // Set while this service is running.
	
	/**
	 * 48 hours in milliseconds, 172,800,000, which fits in an int.
	 */
	static final int MAX_AGE = 1000 * 60 * 60 * 48; 
	
    public PrevailingService()
    {
    }
	
	@Override
 	public IBinder onBind(Intent intent) 
	{
 		return null;
 	}

 	 @Override
 	 public void onStart(Intent intent,int startid)  
 	 {
 	 }

	@Override
    public void onCreate() 
    {
	}
   
    @Override
    public int onStartCommand(final Intent intent, int flags, int startid)  
    {
    	Log.e("PrevailingService", "Service running onStartCommand");
    	
    	PrevailingService.prevailingServiceUp = true; 
    	
    	 //---ACQUIRE A WAKE-LOCK---
        PowerManager pm=(PowerManager)getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My PrevailingService");
        // The lock is held only around setupAlarm, so the CPU stays awake while the alarm is
        // scheduled.
        mWakeLock.acquire();
        Log.e("PrevailingService", "Wake-lock acquired onStartCommand");

        setupAlarm();
        
        //---RELEASE THE WAKE-LOCK---
        mWakeLock.release();
        Log.e("PrevailingService", "Wake-lock released onStartCommand");
        
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
        
    }
    
    @Override 
    public void onDestroy() 
    {
    	Log.e("PrevailingService", "onDestroy");      	
    	PrevailingService.prevailingServiceUp = false;
    	super.onDestroy();
    	
    }

    public void setupAlarm()
	{
    	Log.e("PrevailingService", "in setupAlarm" );
    	
    	preferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
    	
		// A missing key reads as " " and counts as off; the hour and minute then keep their field
		// values, 0:00 on a new instance.
		if( preferences.getString("ReminderOn", " ").equalsIgnoreCase("Yes") )
		{
			alarmHour = preferences.getInt("selectedHour", 0);
			
			alarmMinute = preferences.getInt("selectedMinute", 0);
			
			Log.e("alarmHour : alarmMinute ", alarmHour + ":" + alarmMinute );
			
		}
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
		calendar.set(Calendar.MINUTE, alarmMinute);
		calendar.set(Calendar.SECOND, 0);
		
		// Example: at 14:30 with a saved 9:00, today's 9:00 has passed, so the first alarm is
		// tomorrow at 9:00.
		if (calendar.getTimeInMillis() < System.currentTimeMillis() ) 
		{
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		Intent myIntent = new Intent(this, AlarmReceiver.class);
		
		// The same request code with FLAG_UPDATE_CURRENT gives back the same PendingIntent on each
		// call, so the cancel below removes the earlier alarm instead of adding a second one.
		pi = PendingIntent.getBroadcast(this, 1234, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		
		long alarmTime = calendar.getTimeInMillis();
		
		// 86,400,000 ms, within int range.
		long interval = 1000 * 60 * 60 * 24; // Daily interval, which is in milliseconds.
		am.cancel(pi);
		am.setRepeating( AlarmManager.RTC_WAKEUP, alarmTime, interval, pi);

	}
    
    public static long getMaxAge() 
    {
         // Returns the 48-hour constant widened to long.
         return(MAX_AGE);
    }
   
}
