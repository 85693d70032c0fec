// Stand-in for the VK Android SDK: the sign-in page. It shows what the app asks for; the signed-in
// answer comes back as its result (RESULT_OK with user_id, access_token, secret, first_name,
// last_name, friends, app_friends), Cancel or back answer RESULT_CANCELED.
package com.vk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VKSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] scope = getIntent().getStringArrayExtra("scope");
        TextView text = new TextView(this);
        text.setText("VK sign-in for app " + getIntent().getIntExtra("app_id", 0)
                + (getIntent().getBooleanExtra("payments", false) ? " (payments)" : "")
                + "\nasks for: " + (scope == null ? "" : TextUtils.join(", ", scope)));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        // Cancel or back are the only ways out, so this stub never answers RESULT_OK. The VK
        // sign-in page can return a signed-in user.
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(cancel);
        setContentView(layout);
    }
}
