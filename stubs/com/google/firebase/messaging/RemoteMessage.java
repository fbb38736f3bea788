/* Stand-in for Firebase (RemoteMessage): no push or analytics server is reached here. */
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A push message with its notification part (title, body, image URL) and its data. */
public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(String title, String body, String imageUrl, Map<String, String> data) {
        // Always builds a notification; real getNotification gives null for data-only messages.
        this.notification = new Notification(title, body, imageUrl == null ? null : Uri.parse(imageUrl));
        this.data = data == null ? new HashMap<String, String>() : data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;

        Notification(String title, String body, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
