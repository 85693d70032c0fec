/*
 * Fades a splash image in over the Unity player and later removes it on the UI thread. It records
 * the time the image was added so that deltaSplashPlayTime can report milliseconds elapsed since
 * then, but only once the image is gone. onCreate shows the image and onDestory hides it.
 */
package com.tortetro.anysdk;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {

    public final static String TAG = "UnitySplashSDK";
    private static UnitySplashSDK mInstance = null;
    public static UnitySplashSDK getInstance() {
        if (mInstance == null) {
            synchronized(UnitySplashSDK.class) {
                if (mInstance == null) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    private ImageView mSplashImageView = null;
    /**
     * Stays 0 when the splash was never added, which makes deltaSplashPlayTime return 0.
     */
    private long mSplashStartTime = 0;
    
    public void onCreate(UnityPlayer unityPlayer) {
        onShowSplash(unityPlayer);    
    }

    public void onDestory(UnityPlayer unityPlayer) {
        onHideSplash(unityPlayer);
    }

    /**
     * 获取闪屏的执行时间，闪屏已关闭后才有值
     * @return 毫秒数
     */
    public int deltaSplashPlayTime() {
        long curTime = System.currentTimeMillis();
        int playTime = 0;
        // Measures from show until now, not until removal. For example, shown at 1000 ms, removed
        // at 3000 and queried at 4500, it returns 3500.
        if(mSplashImageView == null && mSplashStartTime != 0) {
            playTime = (int)(curTime-mSplashStartTime);
        }
        return playTime;
    }

    /**
     * 开启闪屏
     * @param unityPlayer
     */
    private void onShowSplash(UnityPlayer unityPlayer) {
        // Created before the resource check. If the drawable is missing, the field stays set,
        // nothing is added, and the start time remains 0.
        mSplashImageView = new ImageView(UnityPlayer.currentActivity);
        try {
            // Looks up the drawable by name at runtime. 0 means the package has no such resource.
            int resId = UnityPlayer.currentActivity.getResources().getIdentifier("snail_splash_navigation", "drawable", UnityPlayer.currentActivity.getPackageName());
            if(resId == 0) {
                return ;
            }
            mSplashImageView.setBackgroundResource(resId);
            mSplashImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Fades from transparent to opaque over 2000 ms and keeps the final alpha.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(2000);
            alphaAnimation.setFillAfter(true);
            mSplashImageView.setAnimation(alphaAnimation);
            unityPlayer.addView(mSplashImageView);
            // Recorded only after the view has been added.
            mSplashStartTime = System.currentTimeMillis();
        } catch(Exception e) {
            Log.e(TAG, "Failed to Show Splash!");
        }
    }

    /**
     * 关闭闪屏
     * @param unityPlayer
     */
    private void onHideSplash(UnityPlayer unityPlayer) {
       try {
           // Null when nothing was created or a previous removal already ran.
           if(mSplashImageView == null) {
               return ;
           }

           // Removal is posted to the UI thread, so it happens after onDestory returns. The start
           // time is kept so that deltaSplashPlayTime can report the play time afterwards.
           UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   // Runs on the UI thread after onDestory has returned. Clearing the field is
                   // what makes deltaSplashPlayTime start reporting.
                   unityPlayer.removeView(mSplashImageView);
                   mSplashImageView = null;
               }
           });
       } catch(Exception e) {
           Log.e(TAG, "Failed to Hide Splash!");
       }
    }

}
