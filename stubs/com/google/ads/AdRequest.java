/* Stand-in for the old Google AdMob SDK (AdRequest): no ad service is reached here. */
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
    }
}
