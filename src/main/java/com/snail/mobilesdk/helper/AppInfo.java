package com.snail.mobilesdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.snail.mobilesdk.core.MobileSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Facts about this app.
 */
public class AppInfo {

    private static String sLifeCycleId;

    public static String getAppPackage() {
        return MobileSDK.getContext().getPackageName();
    }

    /** versionName, or null when it cannot be read. */
    public static String getAppVersion() {
        PackageInfo info = packageInfo(0);
        return info == null ? null : info.versionName;
    }

    /** One id per process: made on first use, the same until the process ends. */
    public static synchronized String getLifeCycleId() {
        if (sLifeCycleId == null) {
            sLifeCycleId = UUID.randomUUID().toString();
        }
        return sLifeCycleId;
    }

    public static String getMD5FingerPrint() throws NoSuchAlgorithmException {
        return fingerPrint("MD5");
    }

    public static String getSHA1FingerPrint() throws NoSuchAlgorithmException {
        return fingerPrint("SHA1");
    }

    /** The id of the named resource of this app, 0 when there is none. */
    public static int getResId(String name, String type) {
        Context context = MobileSDK.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** true when this install updated an earlier one. */
    public static boolean isUpgradeInstall() {
        PackageInfo info = packageInfo(0);
        return info.firstInstallTime != info.lastUpdateTime;
    }

    /** Digest of the signing certificate as "AB:CD:…"; throws when the app carries none. */
    @SuppressWarnings("deprecation")
    private static String fingerPrint(String algorithm) throws NoSuchAlgorithmException {
        byte[] cert = packageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(cert)) {
            builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return builder.toString();
    }

    private static PackageInfo packageInfo(int flags) {
        Context context = MobileSDK.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
