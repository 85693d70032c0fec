// Stand-in for Twitter Kit : sign-in. authorize starts the sign-in activity for result; its answer
// (RESULT_OK with extras user_id, user_name, token, secret) makes the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        Intent intent = new Intent(activity, TwitterSignInActivity.class);
        intent.putExtra("consumer_key", Twitter.getAuthConfig().getConsumerKey());
        pending = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("token"),
                data.getStringExtra("secret")), Long.parseLong(userId), data.getStringExtra("user_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
