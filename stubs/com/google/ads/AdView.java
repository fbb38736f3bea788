/* Stand-in for the old Google AdMob SDK (AdView): no ad service is reached here. */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/** A banner slot that stays an empty box of the ad size. */
public class AdView extends FrameLayout implements Ad {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    /**
     * Never loads an ad here.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
