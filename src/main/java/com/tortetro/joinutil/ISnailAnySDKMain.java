/*
 * Declares the game-facing SDK operations: initialisation, login and logout, order creation and
 * payment, account switching, role and progress reporting, launch results, achievements, debug
 * mode and ad events. SnailAnySDKMain implements each one by packing its arguments, in declared
 * order, into an Object array for the platform layer, so parameter order here is part of that
 * contract.
 */
package com.tortetro.joinutil;

import android.app.Activity;

public interface ISnailAnySDKMain {


    /**
     * This is the only method that takes a SnailAnySDKListener, so it is the one place a result
     * listener is handed over; debugMode arrives as a String.
     */
    abstract void callInit(Activity act, SnailAnySDKListener result, String debugMode);

    abstract void callLogin(Activity act);
    
    abstract void callCreateOrderNo(Activity act, String serverId, String accountId, String productId, String productPrice, String productName, String productCurrency, String extra);
    
    abstract void callPay(Activity act,String serial,String productId,int amount,float price,String productName,String desc,String userId,String fontURL,String backURL,String token,String channelOrder,String signature,String extra);
    
    abstract void callLogout(Activity act);

    abstract void callEnterUserCenter(Activity act);
    
    abstract void callExitGameSDK(Activity act);
    
    abstract boolean callChannelhasSwitchAccount(Activity act);
    
    abstract void callSwitchAccount(Activity act);
    
    /**
     * server_id is an int here but a String in callCreateRole and callRoleLevelUp, so the boxed
     * type that reaches the platform differs between them.
     */
    abstract void callSubmitLoginInfo(final Activity act, int loginType, String token, String userId, int server_id, String roleName, String emailAuthed, String phoneAuthed, String ext);
    
    abstract void callCreateRole(final Activity act, String roleName, String roleId, String roleLevel, String server_id, String server_name);
    
    abstract void callRoleLevelUp(final Activity act, int loginType, String token, String userId, String server_id, String roleLevel, String roleId);
    
    abstract void callRoleSubmitTask(final Activity act, int loginType, String token, String userId, String mission);
    
    abstract void callCostSubmit(final Activity act, int loginType, String token, String userId);

    abstract void callRefreshRank(Activity act, int loginType, String token, String userId);
    
    abstract void callFriendNum(Activity act, int loginType, String token, String userId);
    
    abstract void callLaunchSuccess(final Activity act, String check_ver);

    abstract void callLaunchFail(final Activity act);

    abstract void callGoogleReportAchievement(final Activity act, String id);

    abstract void callGoogleShowAchievement(final Activity act);

    /**
     * This is the only operation that takes no Activity.
     */
    abstract void callSetDebugMode(boolean debug);
    
    abstract void callVipLevelUp(final Activity act, int loginType, String token, String userId,String role_id,String uid,String rolename);
    
    abstract void callActionAdsEventFunction(Activity act, String key, String events, int sid);
}
