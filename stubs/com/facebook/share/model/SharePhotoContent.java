// Stand-in for the Facebook share SDK: shared photos.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public String describe() {
        StringBuilder out = new StringBuilder("photos");
        for (SharePhoto photo : photos) {
            out.append(' ').append(photo.bitmap.getWidth()).append('x').append(photo.bitmap.getHeight());
        }
        return out.toString();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
