/*
 * Activity that exists only to ask for one runtime permission. requestPermission starts it with
 * the permission name as an extra, and onCreate shows the system dialog with request code 1. The
 * answer goes to PermissionUtils, which passes it to the waiting listener, and then the activity
 * finishes itself.
 */
package com.tortetro.anysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionActivity extends FragmentActivity {

    public static final String PERMISSION = "permission";
    private String mPermission;

    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before any
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPermission = getIntent().getStringExtra(PERMISSION);
        // With no permission name, no dialog is shown, the activity stays open and no answer is
        // passed to PermissionUtils.
        if (TextUtils.isEmpty(mPermission)) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{mPermission}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array, as happens when the request is interrupted, counts as
            // denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.notifyRequestPermissionGranted(mPermission);
            } else {
                PermissionUtils.notifyRequestPermissionDenied(mPermission);
            }
            // Finishes only for request code 1, the only code this activity sends.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
