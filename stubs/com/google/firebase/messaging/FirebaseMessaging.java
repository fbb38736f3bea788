/* Stand-in for Firebase (FirebaseMessaging): no push or analytics server is reached here. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

/** Topic subscriptions succeed at once; no token can be had without the push server. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Task.forResult(null);
    }

    public Task<String> getToken() {
        return Task.forException(new IllegalStateException("No push server is reachable"));
    }
}
