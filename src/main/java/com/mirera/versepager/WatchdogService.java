package com.mirera.versepager;

import android.content.Intent;
import android.content.SharedPreferences;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * Work that WatchdogListener hands on: while the reminder is on, starts PrevailingService again
 * when the daily alarm is overdue or the service is down.
 */
public class WatchdogService extends WakefulIntentService {

    public WatchdogService() {
        super("WatchdogService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        SharedPreferences preferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        // The default " " never equals "Yes", so a missing setting counts as off; the match
        // ignores case.
        if (!preferences.getString("ReminderOn", " ").equalsIgnoreCase("Yes")) {
            return;
        }
        long lastAlarm = preferences.getLong(PrevailingService.LAST_DAILY_ALARM, 0);
        // With no alarm stored, the default 0 makes the gap the whole time since the epoch, so the
        // alarm counts as overdue.
        boolean overdue = System.currentTimeMillis() - lastAlarm > PrevailingService.getMaxAge();
        if (overdue || !PrevailingService.prevailingServiceUp) {
            startService(new Intent(this, PrevailingService.class));
        }
    }
}
