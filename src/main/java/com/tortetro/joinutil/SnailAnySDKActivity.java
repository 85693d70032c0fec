/*
 * Base Activity whose lifecycle overrides mostly run the framework step first and then hand the
 * same activity and arguments to the SnailAnySDKActivityWrapper singleton, which dispatches them
 * by method name. Subclassing it is enough to route these callbacks onward: start, pause, resume,
 * restart, stop, destroy, new intent, activity result, saved state, configuration and permissions.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * anySDK 中的activity 基类
 */
public class SnailAnySDKActivity extends Activity implements IActivityCall{

    


    /**
     * Creation only runs the framework step; nothing is forwarded to the wrapper from here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() { super.onStart(); SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(this);}

    @Override
    public void onPause() { super.onPause();SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(this);}

    @Override
    public void onResume() { super.onResume();SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(this);}

    @Override
    public void onRestart() { super.onRestart();SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(this);}

    @Override
    public void onStop() {super.onStop();SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(this);}

    /**
     * Destruction reverses the usual order: the wrapper is called before super.onDestroy(), so the
     * forwarded handler still sees the activity before the framework tears it down.
     */
    @Override
    public void onDestroy() {
        SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(this,intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(this, requestCode, resultCode,data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(this, outState);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(this, newConfig);

    }

    /**
     * This goes to the wrapper's lower-case callonRequestPermissionsResult, not to its
     * callOnRequestPermissionsResult; the two look up different target method names.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SnailAnySDKActivityWrapper.getInstance().callonRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
