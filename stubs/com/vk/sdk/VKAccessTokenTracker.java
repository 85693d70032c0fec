// Stand-in for the VK Android SDK: told each time the current token changes while tracking.
package com.vk.sdk;

import java.util.ArrayList;
import java.util.List;

public abstract class VKAccessTokenTracker {

    private static final List<VKAccessTokenTracker> sTracking = new ArrayList<>();

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        if (!sTracking.contains(this)) {
            sTracking.add(this);
        }
    }

    public void stopTracking() {
        sTracking.remove(this);
    }

    static void notifyChanged(VKAccessToken oldToken, VKAccessToken newToken) {
        for (VKAccessTokenTracker tracker : new ArrayList<>(sTracking)) {
            tracker.onVKAccessTokenChanged(oldToken, newToken);
        }
    }
}
