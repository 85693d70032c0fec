/*
 * Unity host Activity that forwards its lifecycle, result, permission and configuration callbacks
 * (all except onCreate) to the SnailAnySDKActivityWrapper singleton. Each forward comes after the
 * superclass call and passes UnityPlayer.currentActivity. It also consumes touches while
 * CloseCGVideo reports its CG flag, sends the back key into the SDK's exit-game call, and keeps
 * the window full screen whenever focus changes.
 */
package com.tortetro.anysdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdk.stub.ActivityStub;
import com.tortetro.joinutil.SnailAnySDKActivityWrapper;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.pelverel.message.SnailAnySDKForUnity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class AnySDKBaseActivity extends UnityPlayerActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch-down first lets CloseCGVideo try to close the video, passing the Unity
		// message bridge along.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			CloseCGVideo.getInstance().closeCG(this, SnailAnySDKForUnity.getInstance() );
		}
		// Checked after closeCG on every event. While the flag is true, the event is consumed here
		// and never reaches Unity's views.
		if (CloseCGVideo.getCGStartToEnd()) {
			return true;
		}

		return super.dispatchTouchEvent(ev); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The superclass is torn down first, and only then is the SDK told.
		SnailAnySDKActivityWrapper.getInstance().callOnDestroyFunction(UnityPlayer.currentActivity);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(UnityPlayer.currentActivity, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SnailAnySDKActivityWrapper.getInstance().callOnPauseFunction(UnityPlayer.currentActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SnailAnySDKActivityWrapper.getInstance().callOnResumeFunction(UnityPlayer.currentActivity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SnailAnySDKActivityWrapper.getInstance().callOnSaveInstanceState(
				UnityPlayer.currentActivity, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SnailAnySDKActivityWrapper.getInstance().callOnStartFunction(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SnailAnySDKActivityWrapper.getInstance().callOnRestartFunction(UnityPlayer.currentActivity);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		SnailAnySDKActivityWrapper.getInstance().callOnStopFunction(UnityPlayer.currentActivity);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		SnailAnySDKActivityWrapper.getInstance().callonConfigurationChanged(
				UnityPlayer.currentActivity, newConfig);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key does not finish the Activity; the
		// SDK exit call takes over entirely.
		SnailAnySDKUser.getInstance().callExitGameFunction(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// ActivityStub receives the result before the SDK wrapper does.
		ActivityStub.onActivityResultStub(requestCode, resultCode, data);
		SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(UnityPlayer.currentActivity, requestCode, resultCode, data);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SnailAnySDKActivityWrapper.getInstance().callonRequestPermissionsResult(
				UnityPlayer.currentActivity, requestCode, permissions, grantResults);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky flags need API 19 (KITKAT). They are reapplied on every focus gain
		// because the system can clear them, for example after a dialog.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); } 
		else {
			// On focus loss, or below KITKAT, only the window's fullscreen flag is set. It hides
			// the status bar but not the navigation bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN); }
	}
}
