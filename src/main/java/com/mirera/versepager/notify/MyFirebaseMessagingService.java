/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification. onMessageReceived
 * reads the title, body and optional image URL from the message's notification part, downloads the
 * image, and stores any "action" data entry in a field. sendNewNotification then reads that field
 * to choose which activity the notification opens, so the two fields carry state from one call to
 * the other.
 */
package com.mirera.versepager.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirera.versepager.R;
import com.mirera.versepager.journal.WriteActivity;
import com.mirera.versepager.new_main.WebViewActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    /**
     * Both fields are set anew for each message, so one without a picture or an "action" key does
     * not reuse the previous one's values.
     */
    Bitmap bitmap;
    String action;

    @Override
    public void onNewToken(String s) {
        // The refreshed registration token is only logged; it is not stored or sent anywhere.
        Log.d(TAG, "Refreshed token: " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        bitmap = null;
        action = null;

        String message = remoteMessage.getNotification().getBody();
        String title = remoteMessage.getNotification().getTitle();
        Uri pic = remoteMessage.getNotification().getImageUrl();

        if (pic != null) {
            // The download runs inline on the calling thread; if it fails, bitmap stays null and
            // the notification is built without a picture.
            bitmap = getBitmapfromUrl(pic);
        }

        if (remoteMessage.getData().get("action") != null) {
            action = remoteMessage.getData().get("action");
        }

        sendNewNotification(title, message, bitmap);

    }

    private void sendNewNotification(String title, String message, Bitmap image) {
        Intent intent;
        // Only the exact value "journal" opens the writing screen; a missing action or any other
        // value opens the web view screen.
        if (action != null && action.equals("journal")) {
            intent = new Intent(this, WriteActivity.class);
        } else {
            intent = new Intent(this, WebViewActivity.class);
        }

        PendingIntent pendingIntent;
        // From API 23 on, FLAG_IMMUTABLE stops the wrapped intent from being altered when it is
        // sent; FLAG_ONE_SHOT lets it fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // The builder and the channel created below share this id, so they must stay equal for the
        // notification to show on API 26 and later.
        String channelId = "Default";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId).setLargeIcon(image)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one that already exists on each message does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_MAX);
            manager.createNotificationChannel(channel);
        }

        // Every notification uses id 0, so a new message replaces the one already shown instead of
        // stacking.
        manager.notify(0, builder.build());
    }

    /**
     * Opens an HTTP connection to the image URL and decodes the response body into a bitmap; any
     * exception, such as a malformed URL or a network failure, is printed and turned into null.
     * The finally block closes the stream and releases the connection even when decoding throws.
     */
    public Bitmap getBitmapfromUrl(Uri url) {
        try {
            URL imageUrl = new URL(url.toString());
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream input = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
