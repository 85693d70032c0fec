package com.tortetro.joinutil;

/**
 * sdk 返回的回调.
 */
public interface SnailAnySDKListener {
	/**
     * 登录成功
     */
	abstract void onLoginSuccess(String userId, String emailAuthenticated, String phoneAuthenticated);
	/**
     * 登录失败
     * @param msg	描述。
     */
	abstract void onLoginFail(String msg);
	/**
     * 登录取消
     * @param msg	描述。
     */
	abstract void onLoginCancel(String msg);
	/**
     * 创建订单号
     * @param orderNo	订单号。
     */
	abstract void onPaymentCreateOrderNo(String orderNo, String msg);
	/**
     * 创建订单号
     * @param orderNo	订单号。
     */
	abstract void onPaymentCreateOrderNoNew(String transactionId, String orderNo, int orderNoType);
	
	
	
	/**
     * 支付成功
     * @param orderNo	描述。
     */
	abstract void onPaySuccess(String orderNo);
	/**
     * 支付失败
     * @param orderNo	描述。
     */
	abstract void onPayFail(String orderNo);
	/**
     * 支付取消
     * @param orderNo	描述。
     */
	abstract void onPayCancel(String orderNo);
	/**
     * 账号退出成功
     * @param msg	描述。
     */
	abstract void onLogoutSuccess(String msg);
	/**
     * 账号退出失败
     * @param msg	描述。
     */
	abstract void onLogoutFail(String msg);
	/**
     * 账号切换成功
     * @param msg	描述。
     */
	abstract void onSwitchAccountSuccess(String msg);
	/**
     * 账号切换失败
     * @param msg	描述。
     */
	abstract void onSwitchAccountFail(String msg);
	/**
     * 绑定成功
     * @param msg	描述。
     */
	abstract void onBindAccountSuccess(String msg);
	/**
     * 绑定失败
     * @param msg	描述。
     */
	abstract void onBindAccountFail(String msg);
	/**
     * 绑定成功
     * @param msg	描述。
     */
	abstract void onBindMobileSuccess(String msg);
    /**
     * 绑定失败
     * @param msg   描述。
     */
	abstract void onBindMobileFail(String msg);
    /**
     * 绑定成功
     * @param msg   描述。
     */
	abstract void onBindEmailSuccess(String msg);
    /**
     * 绑定失败
     * @param msg   描述。
     */
	abstract void onBindEmailFail(String msg);
}
