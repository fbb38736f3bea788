/* Stand-in for the old Google AdMob SDK (InterstitialAd): no ad service is reached here. */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Loads at once; when shown, reports its dismissal on the next turn of the main looper. */
public class InterstitialAd implements Ad {
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        ready = true;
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
