/*
 * Receives the outcome of one permission request, with the permission name, from PermissionUtils.
 */
package com.tortetro.anysdk.utils;

public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
