/* Stand-in for CWAC wakeful (AlarmReceiver): small but real, an IntentService that holds a wake lock while it works. */
package com.commonsware.cwac.wakeful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the scheduled alarm and lets the listener named in it send its wakeful work. */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Class<?> listenerClass = Class.forName(intent.getStringExtra(WakefulIntentService.LISTENER));
            WakefulIntentService.AlarmListener listener =
                    (WakefulIntentService.AlarmListener) listenerClass.getDeclaredConstructor().newInstance();
            listener.sendWakefulWork(context);
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException("No AlarmListener in the alarm", e);
        }
    }
}
