/* Stand-in for the old Google AdMob SDK (Ad): no ad service is reached here. */
package com.google.ads;

public interface Ad {
    boolean isReady();
}
