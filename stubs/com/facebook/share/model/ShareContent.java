/* Stand-in for the Facebook SDK (ShareContent): the SDK cannot start here and no Facebook app is installed. */
package com.facebook.share.model;

public abstract class ShareContent {
}
