package com.mirera.versepager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Receives the repeating broadcast scheduled by PrevailingService.setupAlarm. Each delivery
 * records when it fired and then posts the reminder notification.
 */
public class AlarmReceiver extends BroadcastReceiver 
{
	
	public SharedPreferences preferences;
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	// Fetch the preferences file
		preferences = context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
		
		// Store the time of the last alarm in "preferences" for use by the app.
		preferences.edit().putLong("lastDailyAlarm", System.currentTimeMillis() ).commit();

    	// The timestamp is committed before the notification is shown, so "lastDailyAlarm" is
    	// already updated when the user opens the app from it.
    	showNotification(context, intent);

	}

        // This method can be called by "onReceive" above to display a notification bar message.
    	public void showNotification(Context context, Intent notificationIntent) 
      	{
		        Log.e("In AlarmReceiver", "in showNotification" );
        	
        	    int iconID = R.drawable.ic_launcher;
     	 
      	    	String ns = Context.NOTIFICATION_SERVICE;
      	        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
      	        
      	        CharSequence tickerText = context.getResources().getString(R.string.notificationHeader);
      	     
      	        CharSequence contentTitle = context.getResources().getString(R.string.notificationTitle);
      	        CharSequence contentText = context.getResources().getString(R.string.notificationMsg);
      	    
      	      // Tapping the notification opens the main activity.
      	      Intent intent = new Intent(context, MainActivity.class);
      	      intent.setAction(Intent.ACTION_MAIN);
      	      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      	      // Request code 0 and flags 0 mean repeated calls match the same PendingIntent, which
      	      // is reused as it stands.
      	      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

      	      // From API 26 a notification shows only on a channel.
      	      String channelId = "daily_verse";
      	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      	          mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, tickerText, NotificationManager.IMPORTANCE_DEFAULT));
      	      }

      	      // Auto-cancel removes the notification once the user taps it.
      	      Notification notification = new NotificationCompat.Builder(context, channelId)
      	              .setSmallIcon(iconID)
      	              .setTicker(tickerText)
      	              .setWhen(System.currentTimeMillis())
      	              .setContentTitle(contentTitle)
      	              .setContentText(contentText)
      	              .setContentIntent(contentIntent)
      	              .setAutoCancel(true)
      	              .build();

      	      // The id is fixed, so each new alarm replaces the earlier notification instead of
      	      // stacking a second one.
      	      final int HELLO_ID = 9999;
      	      
      	      mNotificationManager.notify(HELLO_ID, notification);
      	 }

}
