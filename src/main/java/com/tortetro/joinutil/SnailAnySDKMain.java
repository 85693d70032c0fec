/*
 * Implements the game-facing operations by copying each call's arguments, in declared parameter
 * order, into a fresh Object array and passing it to one method of the CPlatformSupport singleton.
 * The array carries positions, not names, so adding, removing or reordering a parameter shifts
 * every later index the receiver sees. Primitive parameters are autoboxed, so ints arrive as
 * Integer, the price as Float and the debug flag as Boolean.
 */
package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.sdk.CPlatformSupport;

public class SnailAnySDKMain implements ISnailAnySDKMain {
	@Override
	public void callInit(Activity act,SnailAnySDKListener result, String debugModeStr) {

		// Three elements: the activity, the listener at index 1 and the debug-mode string at index
		// 2, which is still a String rather than a parsed boolean.
		Object[] objs = new Object[]{
				act,	
				result,
				debugModeStr
		};
		CPlatformSupport.getInstance().onInit(objs);
	}

	@Override
	public void callLogin(Activity act) {

		Object[] objs = new Object[]{
				act
		};

		CPlatformSupport.getInstance().onLogin(objs);
	}

	@Override
	public void callCreateOrderNo(Activity act,String serverId,
			String accountId, String productId, String productPrice,
			String productName, String productCurrency, String extra) {
		// Eight elements, all Strings after the activity. productPrice stays as text here, unlike
		// callPay, where price is a boxed Float.
		Object[] objs = new Object[]{
				act, serverId, accountId, productId, productPrice, productName, productCurrency, extra
		};
		CPlatformSupport.getInstance().onCreateOrderNo(objs);
	}

	@Override
	public void callPay(Activity act,String serial,String productId,int amount,float price,String productName,String desc,String userId,String fontURL,String backURL,String token,String channelOrder,String signature,String extra) {

		// Thirteen values follow act. Index 3 is the int amount, boxed to Integer, and index
		// 4 is the float price, boxed to Float. For example, 6.0f arrives as Float 6.0 at objs[4],
		// while token is a separate String at index 10.
		Object[] objs = new Object[]{
				act,
				serial,
				productId, 
				amount,
				price,
				productName,desc,
				userId,fontURL,
				backURL,token,
				channelOrder,signature,
				extra
		};

		CPlatformSupport.getInstance().onPay(objs);
	}

	@Override
	public void callLogout(Activity act) {

		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().onLogout(objs);
	}

	@Override
	public void callEnterUserCenter(Activity act) {

		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().onEnterUserCenter(objs);
	}

	@Override
	public void callExitGameSDK(Activity act) {
		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().onExitGame(objs);
	}

	@Override
	public boolean callChannelhasSwitchAccount(Activity act) {
		Object[] objs = new Object[]{
				act
		};
		// This is the only method here that returns a result; it hands back whatever the platform
		// call reports.
		return CPlatformSupport.getInstance().onChannelhasSwitchAccount(objs);
	}

	@Override
	public void callSwitchAccount(Activity act) {
		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().onSwitchAccount(objs);
	}

	@Override
	public void callSubmitLoginInfo(final Activity act, int loginType,String token, String userId, int server_id,
			String roleName,String emailAuthed,String phoneAuthed,String ext) {
		// loginType and server_id are ints, so indices 1 and 4 hold Integer. For example, server 3
		// arrives as Integer 3, whereas callRoleLevelUp puts server_id at index 4 as a String such
		// as "3".
		Object[] objs = new Object[]{
				act,loginType,token,userId,server_id,roleName,emailAuthed,phoneAuthed,ext
		};

		CPlatformSupport.getInstance().onSubmitLoginInfo(objs);
	}

	@Override
	public void callCreateRole(final Activity act, String roleName,String roleId, String roleLevel,String server_id,String server_name){
		Object[] objs = new Object[]{
				act,roleName,roleId, roleLevel,server_id,server_name
		};
		CPlatformSupport.getInstance().onCreateRole(objs);
	}

	@Override
	public void callRoleLevelUp(final Activity act, int loginType,
            String token, String userId, String server_id, String roleLevel,
            String roleId) {
		Object[] objs = new Object[]{
				act,loginType,token,userId, server_id,  roleLevel, roleId
		};
		CPlatformSupport.getInstance().onRoleLevelUp(objs);
	}

	@Override
	public void callRoleSubmitTask(final Activity act, int loginType, String token, String userId, String mission) {
		Object[] objs = new Object[]{
				act,loginType,token,userId, mission
		};
		CPlatformSupport.getInstance().onRoleSubmitTask(objs);
	}

	@Override
	public void callCostSubmit(final Activity act, int loginType, String token, String userId) {
		Object[] objs = new Object[]{
				act,loginType,token,userId
		};
		// This dispatches to onRoleCost. The platform method names do not always mirror the call
		// names, as with onRoleRank and onExitGame.
		CPlatformSupport.getInstance().onRoleCost(objs);
	}

	@Override
	public void callRefreshRank(Activity act, int loginType, String token,	String userId) {

		Object[] objs = new Object[]{
				act,loginType,token,userId
		};
		CPlatformSupport.getInstance().onRoleRank(objs);
	}

	@Override
	public void callFriendNum(Activity act, int loginType, String token,
            String userId) {
		Object[] objs = new Object[]{
				act,loginType,token,userId
		};
		CPlatformSupport.getInstance().onFriendNum(objs);
	}

	@Override
	public void callLaunchSuccess(final Activity act, String check_ver) {

		Object[] objs = new Object[]{
				act,check_ver
		};
		// Unlike their neighbours, the platform methods for launch success and failure keep the
		// call prefix.
		CPlatformSupport.getInstance().callLaunchSuccess(objs);
	}

	@Override
	public void callLaunchFail(final Activity act) {
		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().callLaunchFail(objs);
	}

	@Override
	public void callGoogleReportAchievement(final Activity act, String id) {
		Object[] objs = new Object[]{
				act,id
		};
		CPlatformSupport.getInstance().onGoogleReportAchievement(objs);
	}

	@Override
	public void callGoogleShowAchievement(final Activity act) {
		Object[] objs = new Object[]{
				act
		};
		CPlatformSupport.getInstance().onGoogleShowAchievement(objs);
	}

	@Override
	public void callSetDebugMode(boolean debug) {
		// This is the only array without an activity: it holds just the flag, boxed to Boolean at
		// index 0.
		Object[] objs = new Object[]{
				debug
		};
		CPlatformSupport.getInstance().onDebug(objs);
	}

	@Override
    public void callVipLevelUp(final Activity act, int loginType,
			String token, String userId, String role_id, String uid,
			String vip_level) {

		// Seven elements, with the same leading order as the other reporting calls: activity,
		// Integer loginType, token and userId at indices 0 to 3, then role_id, uid and the last
		// argument.
		Object[] objs = new Object[]{
				act,loginType,token,userId,role_id,uid,vip_level
		};
		CPlatformSupport.getInstance().onVipLevelUp(objs);
	}

	@Override
	public void callActionAdsEventFunction(Activity act, String product, String event, int mode) {
		// mode is boxed to Integer at index 3, and the two Strings before it keep their argument
		// order, product then event.
		Object[] objs = new Object[]{
				act,product,event,mode
		};
		CPlatformSupport.getInstance().onActionAdsEvent(objs);
	}
}
