package com.snaigame.anysdk.abroad.third;

import android.app.Activity;

import com.snail.google.gameservice.PlayGame;

/**
 * google成就，由SnailAbroadUpdater反射调用
 */
public class SnailAbroadGoogle {

	/**
	 * 解锁google成就
	 */
	public static void unLockGoogleAward(String achievementId) {
		// With no GoogleApiClient, this is only logged by PlayGame and the achievement stays
		// locked.
		PlayGame.Achievements.unlock(achievementId);
	}

	/**
	 * 显示google成就仓库
	 */
	public static void onShowAchievements(Activity activity) {
		PlayGame.Achievements.showAllAchievements(activity);
	}
}
