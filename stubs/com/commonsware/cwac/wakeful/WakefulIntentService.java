/* Stand-in for CWAC wakeful (WakefulIntentService): small but real, an IntentService that holds a wake lock while it works. */
package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    static final String LISTENER = "com.commonsware.cwac.wakeful.LISTENER";
    private static PowerManager.WakeLock lock;

    public interface AlarmListener {
        void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context);

        void sendWakefulWork(Context context);

        long getMaxAge();
    }

    public WakefulIntentService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    protected abstract void doWakefulWork(Intent intent);

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cwac:wakeful");
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    public static void sendWakefulWork(Context context, Class<?> serviceClass) {
        getLock(context).acquire();
        context.startService(new Intent(context, serviceClass));
    }

    /** Hands the listener a PendingIntent that reaches AlarmReceiver, which calls its sendWakefulWork. */
    public static void scheduleAlarms(AlarmListener listener, Context context, boolean force) {
        // The force flag and the listener's getMaxAge are ignored, so alarms are scheduled on
        // every call, where the CWAC library skips this while earlier alarms still look set.
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        listener.scheduleAlarms(mgr, alarmIntent(context, listener.getClass().getName()), context);
    }

    public static void cancelAlarms(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(alarmIntent(context, null));
    }

    private static PendingIntent alarmIntent(Context context, String listenerClass) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        if (listenerClass != null) {
            intent.putExtra(LISTENER, listenerClass);
        }
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock wakeLock = getLock(this);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
