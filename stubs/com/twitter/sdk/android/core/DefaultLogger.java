// Stand-in for Twitter Kit : the SDK's logger at a log level.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}
