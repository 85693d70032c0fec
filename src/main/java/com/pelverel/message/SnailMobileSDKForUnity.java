/*
 * Sends results of version checks, memory trims, update and log uploads, network type, permission
 * requests, background-process cleanup and language selection to Unity as named events. Each
 * method logs through LogUtil and passes an event name with its arguments, in order, to
 * UnityOnMessage.onSendUnityMessage, which joins them with commas into the data field of one JSON
 * message. The class keeps no instance state, so instances from getInstance and from the public
 * constructor behave alike.
 */
package com.pelverel.message;

import com.snail.mobilesdk.core.log.LogUtil;

public class SnailMobileSDKForUnity {
    private static SnailMobileSDKForUnity mSnailMobileSDKForUnity;
    private static String TAG = SnailMobileSDKForUnity.class.getSimpleName();

    public SnailMobileSDKForUnity() {
    }

    public static SnailMobileSDKForUnity getInstance() {
        if (mSnailMobileSDKForUnity == null) {
            mSnailMobileSDKForUnity = new SnailMobileSDKForUnity();
        }
        return mSnailMobileSDKForUnity;
    }

    public void onCheckNewVersion(String msg) {
        LogUtil.d(TAG, "====================onCheckNewVersion msg is " + msg);
        // The first field is the constant true here, so a message "ok" arrives as data "true,ok".
        // This matches the flag-first layout of the methods that take a success argument.
        UnityOnMessage.getInstance().onSendUnityMessage("onCheckNewVersion",new Object[]{true, msg});
    }

    public void onUnityTrimMemoryListener(int level) {
        LogUtil.d(TAG, "====================onUnityTrimMemoryListener level is "+level);
        // The level is appended as a number after the fixed true; level 15 gives "true,15".
        UnityOnMessage.getInstance().onSendUnityMessage("onUnityTrimMemoryListener",new Object[]{true, level});
    }

    public void onSendUpdateInfo(boolean success,String msg){
        LogUtil.d(TAG, "====================onSendUpdateInfo:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onSendUpdateInfo",new Object[]{success, msg});
    }

    public void onSendkartunToServer(boolean success,String msg){
        LogUtil.d(TAG, "====================onSendkartunToServer:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onSendkartunToServer",new Object[]{success, msg});
    }

    public void onUploadLogFile(boolean success,String msg,int errCode){
        LogUtil.d(TAG, "====================onUploadLogFile:"+msg);
        // Sends three fields in the order success, message, code: false, "timeout", 3 gives
        // "false,timeout,3". The zip and sync variants below use the same layout under their own
        // event names.
        UnityOnMessage.getInstance().onSendUnityMessage("onUploadLogFile",new Object[]{success, msg,errCode});
    }

    public void onUploadLogFileByZip(boolean success,String msg,int errCode){
        LogUtil.d(TAG, "====================onUploadLogFileByZip:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onUploadLogFileByZip",new Object[]{success, msg,errCode});
    }

    public void onSyncUploadLogFileByZip(boolean success,String msg,int errCode){
        LogUtil.d(TAG, "====================onSyncUploadLogFileByZip:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onSyncUploadLogFileByZip",new Object[]{success, msg,errCode});
    }


    public void onGetNetworkTypeAsync(String netType) {
        LogUtil.d(TAG, "====================onGetNetworkTypeAsync netType is "+netType);
        // The only method in this class without a leading flag, so the data is just the network
        // type string.
        UnityOnMessage.getInstance().onSendUnityMessage("onGetNetworkTypeAsync",new Object[]{netType});
    }

    public void onRequestPermission(boolean permissionFlag,String msg){
        LogUtil.d(TAG, "====================onRequestPermission:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onRequestPermission",new Object[]{permissionFlag, msg});
    }

    public void onRequestPermissionNew(boolean permissionFlag,String msg){
        LogUtil.d(TAG, "====================onRequestPermissionNew:"+msg);
        UnityOnMessage.getInstance().onSendUnityMessage("onRequestPermissionNew",new Object[]{permissionFlag, msg});
    }

    public void onClearBackgroundProcessFinish(boolean success,int burstProcessCount, int freeMemory){
        LogUtil.d(TAG, "====================onClearBackgroundProcessFinish:"+burstProcessCount);
        // Only the process count is logged, but all three values are sent; true, 4, 512 gives
        // "true,4,512".
        UnityOnMessage.getInstance().onSendUnityMessage("onClearBackgroundProcessFinish",new Object[]{success, burstProcessCount, freeMemory});
    }

    public void onDealSelectLanguage(boolean isSuccess, String data){
        LogUtil.d(TAG, "====================onDealSelectLanguage:" + data);
        UnityOnMessage.getInstance().onSendUnityMessage("onDealSelectLanguage",new Object[]{isSuccess, data});
    }

    public void onDealSelectLanguageAtLaunch(boolean isSuccess, String data){
        LogUtil.d(TAG, "====================onDealSelectLanguageAtLaunch:" + data);
        UnityOnMessage.getInstance().onSendUnityMessage("onDealSelectLanguageAtLaunch",new Object[]{isSuccess, data});
    }
}
