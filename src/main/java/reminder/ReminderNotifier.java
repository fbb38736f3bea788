/*
 * Posts the daily reminder notification. On Android 8 and later the channel is created first,
 * since a notification needs one there. Tapping the notification starts MaterialActivity in a new
 * task, and the notification then dismisses itself. Every call uses the same notification id, so a
 * new reminder replaces one still showing.
 */
package reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mirera.versepager.R;
import com.mirera.versepager.new_nav.MaterialActivity;

public class ReminderNotifier {
    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id, so calling again replaces the earlier reminder rather than adding a second.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Posts the daily reminder; tapping it opens the app.
     */
    public static void sendNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating one whose id already exists makes no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notificationHeader), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MaterialActivity.class);
        // A non-Activity context needs NEW_TASK to start an activity; CLEAR_TASK also clears the
        // app's existing task, so MaterialActivity opens alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE is required on newer Android releases; UPDATE_CURRENT keeps a single
        // pending intent for request code 0 and updates it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notificationTitle))
                .setContentText(context.getString(R.string.notificationMsg))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
