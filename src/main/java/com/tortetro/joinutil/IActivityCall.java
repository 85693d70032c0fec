package com.tortetro.joinutil;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 平台Activity需要公开的生命周期方法
 */
public interface IActivityCall {
    /**
     * Each method has the name and parameters of the Activity callback it mirrors.
     */
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onPause();
    void onResume();
    void onRestart();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onSaveInstanceState(Bundle outState);
    void onConfigurationChanged(Configuration newConfig);
    /**
     * grantResults matches permissions index by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
