package com.snail.mobilesdk.core.util;

/**
 * Result of one permission request.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
