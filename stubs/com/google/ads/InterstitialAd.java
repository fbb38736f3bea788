/* Stand-in for the old Google AdMob SDK (InterstitialAd): no ad service is reached here. */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads at once while the device is online (offline no ad arrives); when shown, reports its
 * dismissal on the next turn of the main looper.
 */
public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void loadAd(AdRequest request) {
        NetworkInfo network = ((ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No onReceiveAd call here, unlike AdMob, which reports the load to the listener.
        ready = network != null && network.isConnected();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismissScreen(InterstitialAd.this);
                }
            }
        });
    }
}
