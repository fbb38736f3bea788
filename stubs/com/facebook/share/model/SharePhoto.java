/* Stand-in for the Facebook SDK (SharePhoto): the SDK cannot start here and no Facebook app is installed. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
