package com.snail.mobilesdk.upgrade;

/**
 * The upgrade check's answer (JSON keys appversion, isforce, apppath, appvinfo, updatetype).
 */
public class UpgradeInfo {

    private String appVersion;
    /**
     * The setter is setIsForce, while the getter is isForce().
     */
    private boolean isForce;
    private String appPath;
    private String appInfo;
    /** 0: apppath is a store page to open; otherwise a package to download. */
    private int updateType;
    /**
     * Not among the JSON keys listed above; it is set on its own.
     */
    private String message;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
