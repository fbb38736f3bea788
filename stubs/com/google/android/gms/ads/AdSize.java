/* Stand-in for Google Mobile Ads (AdSize): no ad service is reached here. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** An anchored adaptive banner: the given width in dp, about a seventh of it high (50 to 90 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width and context are dropped, unlike the SDK.
        return new AdSize(Math.max(50, Math.min(90, width / 7)));
    }

    public int getHeight() {
        return height;
    }
}
