/*
 * Declares the hooks a platform SDK adapter implements: activity lifecycle events (init, start,
 * resume, pause, stop, restart, destroy, new intent, activity result, configuration change, saved
 * state), account login, logout and switching, payment and order creation, role and VIP reports,
 * achievements and ad events. Every hook takes an untyped Object[], so the number, order and types
 * of its arguments are agreed only between caller and implementation and are not checked when
 * compiling.
 */
package com.tortetro.sdk;

/**
 * 平台SDK接口
 */
public interface IPlatformSupport {

    public void onInit(Object[] params);

    public void onResume(Object[] params);

    public void onPause(Object[] params);

    public void onLogin(Object[] params);

    public void onLogout(Object[] params);

    public void onExitGame(Object[] params);

    public void onConfigurationChanged(Object[] params);

    public void onActivityResult(Object[] params);

    public void onNewIntent(Object[] params);

    public void onPay(Object[] params);

    public void onSubmitLoginInfo(Object[] params);

    public void onSaveInstanceState(Object[] params);

    public void onStart(Object[] params);

    public void onStop(Object[] params);

    public void onDestroy(Object[] params);

    public void onRestart(Object[] params);

    public void onEnterUserCenter(Object[] params);

    public void onGoogleReportAchievement(Object[] params);

    public void onGoogleShowAchievement(Object[] params);

    public void onVipLevelUp(Object[] params);

    public void onRoleCost(Object[] params);

    public void onRoleRank(Object[] params);

    public void onRoleLevelUp(Object[] params);

    public void onRoleSubmitTask(Object[] params);

    /**
     * The only hook that returns a value; every other hook is void, so this boolean is how the
     * caller learns the answer.
     */
    boolean onChannelhasSwitchAccount(Object[] params);

    void onFriendNum(Object[] params);

    void onCreateOrderNo(Object[] params);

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
