/*
 * Lets the player skip a cutscene video by tapping twice. While the video is marked as playing, a
 * tap outside the timing window shows a toast hint, and a tap inside it tells the SDK bridge
 * object to close the video by name. Settings and the playing flag are static fields set by static
 * setters, while tap times live on the single instance returned by getInstance. setCGStart must
 * mark the video as playing before taps have any effect, and setCGEnd clears the flag and removes
 * any hint.
 */
package com.tortetro.anysdk.closevideo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelverel.message.SnailAnySDKForUnity;

public class CloseCGVideo { 
	private static CloseCGVideo closeCGVideo;
	private static int mDuration;
	private static int mTextSize = 20;    //toast默认文字大小
    private static long mTimeShortInterval = 200;     //时间最小间隔
    private static long mTouchTimeInterval = 4000;     //toast提示间隔
    private static boolean mCGStartToEnd;
    private static String mToastText = "再次点击跳过...";  //toast提示语
    private static String mCGVideoName = "CG";  //CG视频的名字
 	private static int mLocation = 1; //toast显示位置
 	private static int mOffsetX;   //toast位置改变X轴偏移量
 	private static int mOffsetY;   //toast位置改变Y轴偏移量
	private long lastTouchTime = 0L;       //上次点击时间
	private long currentTouchTime = 0L;       //当前次点击时间
	
 	private static Toast customToast;

	/**
     * 单例模式
     */
	public static CloseCGVideo getInstance() {
        // Created on the first call; later calls return the same object, so tap times carry over
        // between calls to closeCG.
        if (closeCGVideo == null) {
                closeCGVideo = new CloseCGVideo();
        }
        return closeCGVideo;
	}
    private CloseCGVideo(){}
    /**
	 * 双击取消CG配置
	 * @param timeShortInterval 最小点击时间间隔，单位为毫秒
	 * @param touchTimeInterval 点击间隔，单位为毫秒
     * @param textSize 		    toast的文字大小
     * @param toastText         toast的提示语
     * @param duration          toast时长
     * @param cgVideoName       CG视频的名字
	 */
    public static void setCloseCGVideo(long timeShortInterval, long touchTimeInterval, int textSize, String toastText, int duration, String cgVideoName){
        // Intervals are taken as given, zero included; a textSize of 0 or a null or empty
        // toastText keeps the previous value, while cgVideoName and duration are always replaced.
        CloseCGVideo.mTimeShortInterval = timeShortInterval;
        CloseCGVideo.mTouchTimeInterval = touchTimeInterval;
        if (textSize!=0){
            CloseCGVideo.mTextSize = textSize;
        }
        if (toastText!=null && !toastText.equals("")){
            CloseCGVideo.mToastText = toastText;
        }
        CloseCGVideo.mCGVideoName = cgVideoName;
        CloseCGVideo.mDuration = duration;

    }

    /**
     * location is mapped by locationGravity (1 right top, 2 center, 3 right bottom, 4 left bottom,
     * 5 left top, any other value right top); the offsets go to Toast.setGravity unchanged.
     */
    public static void setToastLocation(int location,int offsetX,int offsetY){
    	CloseCGVideo.mLocation = location;
    	CloseCGVideo.mOffsetX = offsetX;
    	CloseCGVideo.mOffsetY = offsetY;
    }

	/**
	 * 关闭cg通知unity
	 */
	public void closeCG(Activity ac,SnailAnySDKForUnity snail) {
		if (!mCGStartToEnd) {
			//CG未开始就点击屏幕是无效的
			return;
		}

		currentTouchTime = System.currentTimeMillis();  //本次点击的时间
        // With the defaults of 200 and 4000 ms, taps 1500 ms apart close the video, while taps 100
        // ms or 5000 ms apart only show the hint again. The first tap is measured from
        // lastTouchTime 0, so its gap is far above the default window and it shows the hint.
        if (currentTouchTime - lastTouchTime <= mTouchTimeInterval && currentTouchTime - lastTouchTime >= mTimeShortInterval) {
			//如果在时间间隔内小于设置的时间间隔，就通知unity关闭cg
			Log.d("AnySdk", "=======================cancelToast=======================");
			cancelToast();
			// Cleared before notifying, so later taps are ignored until setCGStart marks a new
			// video as playing.
			mCGStartToEnd = false;
            snail.closeCGVideo(mCGVideoName);
		} else {
            //如果超过设置的时间间隔，就提示一次
			cancelToast(); //取消上次的toast
			Log.d("AnySdk", "========================showToast======================");
            showToast(ac,mToastText, getDuration(mDuration));
		}
        // Updated on both branches, so a tap that comes too quickly restarts the timing from
        // itself rather than from the earlier tap.
        lastTouchTime = currentTouchTime;
	}
	private int locationGravity(int displayLocation){
		switch (displayLocation) {
			case 1:
				return 	ToastLocation.RIGHT_TOP;
			case 2:
				return 	ToastLocation.CENTER;
			case 3:
				return 	ToastLocation.RIGHT_BOTTOM;
			case 4:
				return 	ToastLocation.LEFT_BOTTOM;
			case 5:
				return 	ToastLocation.LEFT_TOP;

			default: return ToastLocation.RIGHT_TOP;
		}
	}
	/**
	 * CG播放结束，同步开始标志位
	 */
	public static void setCGEnd(boolean isStartToEnd) {
		mCGStartToEnd = isStartToEnd;
		cancelToast();
	}

	/**
	 * CG播放开始，同步开始标志位
	 */
	public static void setCGStart(boolean isStartToEnd) {
		// Unlike setCGEnd, this leaves a hint that is already shown on screen.
		mCGStartToEnd = isStartToEnd;
	}

    /**
     * 获取cg状态
     */
    public static boolean getCGStartToEnd() {
        return mCGStartToEnd;
    }


	/**
	 * 一次性消除系统的toast
     */
	private static void cancelToast() {

		// Before cancelling, the background and text are made fully transparent and the text is
		// hidden, so nothing of the toast stays visible while the system removes it.
		if (customToast != null) {
            ViewGroup viewGroup = (ViewGroup) customToast.getView();
            Drawable toastDraw = viewGroup.getBackground();
			TextView message = (TextView) viewGroup.getChildAt(0);
            if(toastDraw!=null)
            {
                viewGroup.getBackground().setAlpha(0);
            }else
            {
				message.getBackground().setAlpha(0);
			}
			message.setTextColor(0);
			message.setShadowLayer(0, 0, 0, 0);
			message.setVisibility(View.INVISIBLE);
			customToast.cancel();
			// Cleared so that a repeated call does nothing and the next showToast builds a new
			// toast.
			customToast = null;

		}
	}

	/**
	 * 显示toast提示
     */
	private void showToast(Activity ac,String text, int duration) {
		// Uses the system's default toast view and takes its first child as the message TextView;
		// whichever of the group or the text holds the background is made transparent, so only the
		// text shows.
		customToast = Toast.makeText(ac, text, duration);
		ViewGroup viewGroup = (ViewGroup) customToast.getView();
		Drawable toastDraw = viewGroup.getBackground();
		TextView message = (TextView) viewGroup.getChildAt(0);
		if(toastDraw != null)
		{
			viewGroup.getBackground().setAlpha(0);
		}else
		{
			message.getBackground().setAlpha(0);
		}
		message.setTextSize(mTextSize);
		// Position and offsets come from the static values set through setToastLocation.
		customToast.setGravity(locationGravity(mLocation), mOffsetX, mOffsetY);
		customToast.setView(viewGroup);
		customToast.show();
	}
    private int getDuration(int duration){
        int toast_duration = ToastLocation.TOAST_SHORT_DURATION;
        // 0 maps to the short length; every other value, negatives included, gives the long
        // length.
        switch (duration){
            case 0:
                toast_duration = ToastLocation.TOAST_SHORT_DURATION;
                break;
            default:
                toast_duration = ToastLocation.TOAST_LONG_DURATION;
                break;
        }
        return	toast_duration;
    }
}
