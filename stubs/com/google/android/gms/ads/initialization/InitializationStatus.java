/* Stand-in for Google Mobile Ads (InitializationStatus): no ad service is reached here. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
