package com.tortetro.sdk;

/**
 * 平台SDK接口
 */
public interface IPlatformSupport {

    /**
     * Each callback takes its arguments as one untyped Object array, so the number, order and
     * types of the entries are fixed only by the caller and the implementing channel.
     */
    public void onInit(Object[] o);

    public void onResume(Object[] o);

    public void onPause(Object[] o);

    public void onLogin(Object[] o);

    public void onLogout(Object[] o);

    public void onExitGame(Object[] o);

    public void onConfigurationChanged(Object[] o);

    public void onActivityResult(Object[] o);

    public void onNewIntent(Object[] o);

    public void onPay(Object[] o);

    public void onSubmitLoginInfo(Object[] o);

    public void onSaveInstanceState(Object[] o);

    public void onStart(Object[] o);

    public void onStop(Object[] o);

    public void onDestroy(Object[] o);

    public void onRestart(Object[] o);

    public void onEnterUserCenter(Object[] o);

    public void onGoogleReportAchievement(Object[] o);

    public void onGoogleShowAchievement(Object[] o);

    public void onVipLevelUp(Object[] o);

    public void onRoleCost(Object[] o);

    public void onRoleRank(Object[] o);

    public void onRoleLevelUp(Object[] o);

    public void onRoleSubmitTask(Object[] o);

    /**
     * The only callback that returns a value; the rest report back, if at all, outside this
     * interface.
     */
    boolean onChannelhasSwitchAccount(Object[] o);

    void onFriendNum(Object[] o);

    void onCreateOrderNo(Object[] o);

    /**
     * switch account.
     */
    void onSwitchAccount(Object[] params);
    
    void callLaunchSuccess(Object[] params);
    
    void callLaunchFail(Object[] params);

    void onDebug(Object[] params);

    public void onCreateRole(Object[] params);
    
    public void onLaunchSuccess(Object[] params);
    
    public void onLaunchFail(Object[] params);

    public void onActionAdsEvent(Object[] params);
}
