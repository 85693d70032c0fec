package com.snail.mobilesdk.upgrade;

public interface UpgradeListener {
    /**
     * Named onCheckFinish, unlike onCheckFinished in CheckUpgradeListener. The two do not stand in
     * for each other.
     */
    void onCheckFinish(boolean isNewVersion, UpgradeInfo upgradeInfo);

    /** The check or upgrade ended without a new version to offer; message tells why. */
    void onUpgradeFinish(String message);
}
