/*
 * Lazily created singleton that relays activity events to a handler class named only by a string.
 * Each method builds two parallel arrays, the declared parameter types and the argument values,
 * and passes them with the class name and a target method name to Util.callAnyMethod.
 * SnailAnySDKActivity calls these methods from its lifecycle overrides. The type array must list
 * the target's exact parameter types in the same order as the values, with int.class for ints that
 * the value array carries as Integer.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public class SnailAnySDKActivityWrapper {

    /**
     * Holds the single instance; it starts null and is filled on the first getInstance call.
     */
    private static SnailAnySDKActivityWrapper staInst = null;
    /**
     * This is the target class for every dispatch below. It names SnailAnySDKActivityMain, which
     * is referenced nowhere else in this class, so moving or renaming that class requires updating
     * this string.
     */
    private String className = "com.tortetro.joinutil.SnailAnySDKActivityMain";
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SnailAnySDKActivityWrapper getInstance() {
            if (staInst == null) {
                staInst = new SnailAnySDKActivityWrapper();
            }
            return staInst;
    }

    /**
     * protected void attachBaseContext(Context newBase);
     */
    public void callOnattachBaseContextFunction(Context newBase)
    {

        // This is the only dispatch whose values start with a Context instead of an Activity.
        Class[] tpclz = new Class[]{
                Context.class
        };

        Object[] objs = new Object[]{
                newBase
        };

        Util.callAnyMethod(className, "callOnattachBaseContext", tpclz, objs);
    }
    /**
     * public void onCreate();
     */
    public void callOnCreateFunction(Activity activity,Bundle savedInstanceState)
    {  	

        Class[] tpclz = new Class[]{
        Activity.class,Bundle.class
        };

        Object[] objs = new Object[]{
                activity,savedInstanceState
        };

        // Most target names drop the wrapper's Function suffix: callOnCreateFunction dispatches to
        // callOnCreate, callOnStartFunction to callOnStart, and so on.
        Util.callAnyMethod(className, "callOnCreate" , tpclz, objs);
    }

    /**
     * public void onAttachedToWindow();
     */
    public void callOnAttachedToWindowFunction(Activity activity)
    {

        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnAttachedToWindow" , tpclz, objs);
    }

    /**
     * public void onRestoreInstanceState(Bundle savedInstanceState)
     */
    public void callOnRestoreInstanceStateFunction(Activity activity,Bundle savedInstanceState)
    {
        Class[] tpclz = new Class[]{
                Activity.class, Bundle.class
        };

        Object[] objs = new Object[]{
                activity, savedInstanceState
        };

        Util.callAnyMethod(className, "callOnRestoreInstanceState" , tpclz, objs);
    }

    public void callOnRequestPermissionsResult(Activity activity,int requestCode, String permissions[], int[] grantResults)
    {
        // int.class, not Integer.class, must describe requestCode, because the value in objs is an
        // autoboxed Integer for a primitive int parameter. For example, requestCode 7 is stored as
        // Integer 7 and typed as int.class.
        Class[] tpclz = new Class[]{
                Activity.class,int.class, String[].class, int[].class
        };

        Object[] objs = new Object[]{
                activity,requestCode, permissions, grantResults
        };

        // This looks up callOnRequestPermissionsResult with an upper-case O.
        // callonRequestPermissionsResult further down uses a lower-case o, so the two methods
        // dispatch to different names.
        Util.callAnyMethod(className, "callOnRequestPermissionsResult" , tpclz, objs);
    }
    /**
     * public void onBackPressed()
     */
    public void callOnBackPressedFunction(Activity activity)
    {
        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnBackPressed" , tpclz, objs);
    }
    /**
     * callOnKeyDown
     */
    public boolean callOnKeyDownFunction(Activity activity,int keyCode, KeyEvent event) {
        Class[] tpclz = new Class[]{
                Activity.class,int.class,KeyEvent.class
        };

        Object[] objs = new Object[]{
                activity,keyCode,event
        };

        // The reflective result is cast to Boolean; a failed call gives null, which counts as the
        // key not being handled.
        Boolean rtn = (Boolean) Util.callAnyMethod(className, "callOnKeyDown" , tpclz, objs);
        return rtn != null && rtn.booleanValue();
    }
    /**
     * public void  onStart( );
     */
    public void callOnStartFunction(Activity activity)
    {
        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        // Same shape as the other single-argument relays: one Activity type and one Activity
        // value. SnailAnySDKActivity calls this after super.onStart().
        Util.callAnyMethod(className, "callOnStart" , tpclz, objs);
    }

    /**
     * public void onRestart( );
     */
    public void callOnRestartFunction(Activity activity)
    {
        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnRestart" , tpclz, objs);
    }

    /**
     * public void  onPause( );
     */
    public void callOnPauseFunction(Activity activity)
    {
        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnPause" , tpclz, objs);
    }

    /**
     * public void onResume( )
     */
    public void callOnResumeFunction(Activity activity)
    {

        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnResume" , tpclz, objs);
    }

    /**
     * public void onStop( )
     */
    public void callOnStopFunction(Activity activity)
    {

        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        Util.callAnyMethod(className, "callOnStop" , tpclz, objs);
    }

    /**
     * public void onDestroy( )
     */
    public void callOnDestroyFunction(Activity activity)
    {

        Class[] tpclz = new Class[]{
                Activity.class
        };

        Object[] objs = new Object[]{
                activity
        };

        // SnailAnySDKActivity calls this before super.onDestroy(), unlike the other lifecycle
        // relays, which run after the framework step.
        Util.callAnyMethod(className, "callOnDestroy" , tpclz, objs);
    }

    /**
     * public void onActivityResult(int requestCode, int resultCode, Intent data)
     */
    public void callOnActivityResultFunction(Activity activity,int requestCode, int resultCode, Intent data)
    {

        // Two int.class entries for requestCode and resultCode sit between Activity.class and
        // Intent.class, matching callOnActivityResult(Activity, int, int, Intent) in
        // ISnaiAnySDKActivity.
        Class[] tpclz = new Class[]{
                Activity.class, int.class,int.class, Intent.class
        };

        Object[] objs = new Object[]{
                activity, requestCode,resultCode, data
        };

        Util.callAnyMethod(className, "callOnActivityResult" , tpclz, objs);
    }

    public void callOnNewIntentFunction(Activity activity,Intent intent)
    {

        Class[] tpclz = new Class[]{
                Activity.class, Intent.class
        };

        Object[] objs = new Object[]{
                activity, intent
        };

        // This target name keeps the Function suffix, matching
        // ISnaiAnySDKActivity.callOnNewIntentFunction, unlike the other relays.
        Util.callAnyMethod(className, "callOnNewIntentFunction", tpclz, objs);
    }


    public void callonConfigurationChanged(Activity activity , Configuration newConfig) {
        Class[] tpclz = new Class[]{
                Activity.class, Configuration.class
        };

        Object[] objs = new Object[]{
                activity, newConfig
        };
        // The wrapper method is spelled with a lower-case o, but it dispatches to
        // callOnConfigurationChanged with an upper-case O.
        Util.callAnyMethod(className, "callOnConfigurationChanged", tpclz, objs);
    }

    public void callOnSaveInstanceState(Activity activity,Bundle outState){
        Class[] tpclz = new Class[]{
                Activity.class,Bundle.class
        };

        Object[] objs = new Object[]{
                activity,outState
        };

        // SnailAnySDKActivity relays the bundle after super.onSaveInstanceState, so any entries
        // the handler adds go into the same bundle the framework has already written to.
        Util.callAnyMethod(className, "callOnSaveInstanceState" , tpclz, objs);
    }

    public void callonRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        Class[] tpclz = new Class[]{
                Activity.class,int.class, String[].class, int[].class
        };

        Object[] objs = new Object[]{
                activity, requestCode, permissions, grantResults
        };

        // This is the relay SnailAnySDKActivity uses for permission results.
        Util.callAnyMethod(className, "callonRequestPermissionsResult" , tpclz, objs);

    }


}
