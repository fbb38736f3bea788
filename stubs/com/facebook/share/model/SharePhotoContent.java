/* Stand-in for the Facebook SDK (SharePhotoContent): the SDK cannot start here and no Facebook app is installed. */
package com.facebook.share.model;

public class SharePhotoContent extends ShareContent {
    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
