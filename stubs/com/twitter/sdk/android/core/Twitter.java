// Stand-in for Twitter Kit : SDK initialisation (keeps the app's auth config).
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterAuthConfig authConfig;

    public static void initialize(TwitterConfig config) {
        authConfig = config.authConfig;
    }

    /** The app's auth config; throws before initialize, as the SDK does. */
    public static TwitterAuthConfig getAuthConfig() {
        if (authConfig == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return authConfig;
    }
}
