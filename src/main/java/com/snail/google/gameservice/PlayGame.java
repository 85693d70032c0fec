package com.snail.google.gameservice;

import android.app.Activity;
import android.util.Log;

import com.cyrorel.google.GoogleApiService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Google Play Games，使用GoogleApiService的GoogleApiClient
 */
public class PlayGame {

	private static final String TAG = "PlayGame";
	/**
	 * The achievements screen comes back to the activity's onActivityResult with this request
	 * code.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 9003;

	public static class Achievements {

		/**
		 * 解锁成就；没有GoogleApiClient（server_client_id未配置）时只记录日志
		 */
		public static void unlock(String achievementId) {
			GoogleApiClient client = GoogleApiService.getGoogleApiClient();
			// With no client, the unlock is logged and dropped, not kept for later.
			if (client == null) {
				Log.e(TAG, "unlock " + achievementId + ": no GoogleApiClient");
				return;
			}
			Games.Achievements.unlock(client, achievementId);
		}

		/**
		 * 显示成就界面
		 */
		public static void showAllAchievements(Activity activity) {
			GoogleApiClient client = GoogleApiService.getGoogleApiClient();
			// With no client, no screen opens and no result comes back.
			if (client == null) {
				Log.e(TAG, "showAllAchievements: no GoogleApiClient");
				return;
			}
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), REQUEST_ACHIEVEMENTS);
		}
	}
}
