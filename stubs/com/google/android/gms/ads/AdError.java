/* Stand-in for Google Mobile Ads (AdError): no ad service is reached here. */
package com.google.android.gms.ads;

public class AdError {
}
