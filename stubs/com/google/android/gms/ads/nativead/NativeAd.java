/* Stand-in for Google Mobile Ads (NativeAd): no ad service is reached here. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
