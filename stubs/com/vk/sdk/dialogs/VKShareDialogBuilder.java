// Stand-in for the VK Android SDK: sets up and shows a VKShareDialog.
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {

    private final VKShareDialog mDialog = new VKShareDialog();

    public VKShareDialogBuilder setText(CharSequence text) {
        mDialog.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        mDialog.images = images;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        mDialog.linkTitle = linkTitle;
        mDialog.linkUrl = linkUrl;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        mDialog.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        mDialog.show(manager, tag);
    }
}
