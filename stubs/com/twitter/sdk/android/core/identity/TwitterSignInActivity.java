// Stand-in for Twitter Kit : the sign-in screen; the user's answer comes back as its activity result.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TwitterSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sign in to Twitter (app " + getIntent().getStringExtra("consumer_key") + ")");
        // Nothing here sets a result, so this stub always answers RESULT_CANCELED; the Twitter
        // sign-in can return a session.
        setContentView(text);
    }
}
