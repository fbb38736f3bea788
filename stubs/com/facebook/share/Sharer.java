/* Stand-in for the Facebook SDK (Sharer): the SDK cannot start here and no Facebook app is installed. */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
