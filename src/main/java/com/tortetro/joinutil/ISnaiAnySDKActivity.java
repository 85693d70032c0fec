/*
 * Declares one hook per forwarded Activity callback, each taking the activity followed by that
 * callback's own arguments; SnailAnySDKActivityMain implements every hook by packing these into an
 * Object array for the platform layer.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ISnaiAnySDKActivity {
	
    abstract void callOnStart(Activity activity);

	abstract void callOnRestart(Activity activity);

	abstract void callOnPause(Activity activity);

	abstract void callOnResume(Activity activity);

	abstract void callOnStop(Activity activity);

    abstract void callOnDestroy(Activity activity);

    abstract void callOnActivityResult(final Activity activity, int requestCode, int resultCode,final Intent data);

    abstract void callOnNewIntentFunction(Activity activity, Intent intent);
	
	abstract void callOnConfigurationChanged(Activity activity , Configuration newConfig);

	abstract void callOnSaveInstanceState(Activity activity, Bundle outState);
}
