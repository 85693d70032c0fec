/*
 * Implements the activity hooks by copying each call's arguments, activity first, into a fresh
 * Object array and passing it to the matching method on the CPlatformSupport singleton. The
 * wrapper refers to this class and these methods only through strings and parameter-type arrays,
 * so renaming either one or changing a signature must be mirrored there.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.sdk.CPlatformSupport;

public class SnailAnySDKActivityMain implements ISnaiAnySDKActivity {
    @Override
    public  void callOnStart(Activity activity)
    {


        Object[] objs = new Object[]{
                activity

        };
        CPlatformSupport.getInstance().onStart(objs);
    }

    @Override
    public void callOnRestart(Activity activity)
    {
        Object[] objs = new Object[]{
                activity

        };
        CPlatformSupport.getInstance().onRestart(objs);
    }
    @Override
    public void callOnPause(Activity activity)
    {
        Object[] objs = new Object[]{
                activity

        };
        CPlatformSupport.getInstance().onPause(objs);
    }
    @Override
    public void callOnResume(Activity activity)
    {
        Object[] objs = new Object[]{
                activity

        };
        CPlatformSupport.getInstance().onResume(objs);
    }
    @Override
    public void callOnStop(Activity activity)
    {
        Object[] objs = new Object[]{
                activity
        };
        CPlatformSupport.getInstance().onStop(objs);
    }
    @Override
    public void callOnDestroy(Activity activity)
    {
        // The trailing comma is legal in a Java array initializer, and the array still holds one
        // element.
        Object[] objs = new Object[]{
                activity,
        };
        CPlatformSupport.getInstance().onDestroy(objs);
    }
    @Override
    public void callOnActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data)
    {

        // requestCode and resultCode are boxed to Integer at indices 1 and 2. For example, request
        // 100 with result -1 arrives as Integer 100 and Integer -1, followed at index 3 by the
        // Intent, which is passed through unchanged, including when it is null.
        Object[] objs = new Object[]{
                activity,
                requestCode,
                resultCode, data
        };
        CPlatformSupport.getInstance().onActivityResult(objs);
    }

    @Override
    public void callOnNewIntentFunction(Activity activity , Intent intent)
    {

        Object[] objs = new Object[]{
                activity, intent
        };
        CPlatformSupport.getInstance().onNewIntent(objs);
    }

    @Override
    public void callOnConfigurationChanged(Activity activity , Configuration newConfig)
    {
        Object[] objs = new Object[]{ activity, newConfig  };
        CPlatformSupport.getInstance().onConfigurationChanged(objs);
    }


    @Override
    public void callOnSaveInstanceState(Activity activity, Bundle outState)
    {
        Object[] objs = new Object[]{
                activity,
                outState
        };
        CPlatformSupport.getInstance().onSaveInstanceState(objs);
    }

}
