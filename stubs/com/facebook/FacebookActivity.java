// Stand-in for the Facebook app's share screen: shows what is shared; the player's answer is its activity result
// (RESULT_OK with extra post_id, RESULT_CANCELED, or extra error).
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("content"));
        setContentView(text);
    }
}
