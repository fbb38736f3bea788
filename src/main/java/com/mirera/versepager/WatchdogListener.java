/*
 * Provides the scheduling hooks for the wakeful-intent library: a repeating elapsed-time wake-up
 * alarm, hand-off of each firing to WatchdogService, and a maximum age.
 */
package com.mirera.versepager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class WatchdogListener implements WakefulIntentService.AlarmListener 
{

	@Override
	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context) 
	{
		Log.e("In WatchdogListener", "scheduleAlarms starts." );

		// First fires one minute from now, then every 15 minutes, and counts time even while the
		// device sleeps.
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1 * 60 * 1000, 15 * 60 * 1000, pi);
	}

	@Override
	public void sendWakefulWork(Context context) 
	{	
		WakefulIntentService.sendWakefulWork(context, WatchdogService.class);
	}

	@Override
	public long getMaxAge()
    {
         // 30 minutes in milliseconds, twice the repeat period.
         return(30 * 60 * 1000);
    }

}
