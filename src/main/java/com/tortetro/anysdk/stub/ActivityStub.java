/*
 * Static entry point that passes an activity result, unchanged, to the result handler in
 * SnailAbroadUpdater.
 */
package com.tortetro.anysdk.stub;

import android.content.Intent;

import com.tortetro.abroad.SnailAbroadUpdater;

public class ActivityStub {
	public static void onActivityResultStub(int requestCode, int resultCode, Intent data){
		SnailAbroadUpdater.onActivityResultFacebook(requestCode, resultCode, data);
	}
}
