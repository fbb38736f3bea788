/* Stand-in for Firebase (FirebaseMessaging): no push or analytics server is reached here. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the topics this device subscribed to; no token can be had without the push server. */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Task.forResult(null);
    }

    public Set<String> getSubscribedTopics() {
        return topics;
    }

    public Task<String> getToken() {
        return Task.forException(new IllegalStateException("No push server is reachable"));
    }
}
