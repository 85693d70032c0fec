// Stand-in for Google Play services : Play Games API; Achievements keeps the unlocked ids and gives the intent of
// the achievements screen, on a connected client only (IllegalStateException otherwise, as Play Games).
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public class Games {
    public static final Api<?> API = new Api<Object>();

    public static class Achievements {
        private static final Set<String> unlocked = new LinkedHashSet<>();

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            unlocked.add(id);
            System.out.println("Games achievements unlocked " + unlocked);
            Log.i("Games", "Games achievements unlocked " + unlocked);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .putExtra("unlocked", unlocked.toArray(new String[0]));
        }
    }
}
