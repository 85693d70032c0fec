// Stand-in for the VK Android SDK: the share dialog, showing the text, images and link with
// Post / Cancel. Post puts them on the signed-in user's wall (wall.post) and tells the listener.
package com.vk.sdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {

    CharSequence text;
    VKUploadImage[] images;
    String linkTitle;
    String linkUrl;
    VKShareDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout attachments = new LinearLayout(activity);
        attachments.setOrientation(LinearLayout.VERTICAL);
        for (VKUploadImage image : images == null ? new VKUploadImage[0] : images) {
            ImageView view = new ImageView(activity);
            view.setImageBitmap(image.mImageData);
            attachments.addView(view);
        }
        String message = (text == null ? "" : text)
                + (linkUrl == null ? "" : "\n" + (linkTitle == null ? "" : linkTitle + " ") + linkUrl);
        return new AlertDialog.Builder(activity).setTitle("VK").setMessage(message).setView(attachments)
                .setPositiveButton("Post", (dialog, which) -> post())
                .setNegativeButton("Cancel", (dialog, which) -> listener.onVkShareCancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onVkShareCancel();
    }

    private void post() {
        // The images are only shown: this stub posts the text and link without them. The VK share
        // dialog uploads the images and attaches them to the post.
        new VKRequest("wall.post", VKParameters.from("message", text, "attachments", linkUrl))
                .executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        listener.onVkShareComplete(response.json.optJSONObject("response").optInt("post_id"));
                    }

                    @Override
                    public void onError(VKError error) {
                        listener.onVkShareError(error);
                    }

                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                        listener.onVkShareError(new VKError(VKError.VK_REQUEST_HTTP_FAILED, "no network"));
                    }
                });
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }
}
