/*
 * Forwards account, payment, binding, video, QR code, web and hot-fix callbacks from the SDK
 * listener interfaces to Unity as named events. Each callback logs its own name, then hands an
 * event name and an array of fields to UnityOnMessage.onSendUnityMessage, which joins the fields
 * with commas into one JSON message. initGameMessageObject sets the Unity game object that
 * receives these messages. If it has not run before a callback, messages go to the default target
 * kept in UnityOnMessage. The instance from getInstance holds no state of its own; the only shared
 * state read here is the static MainActivity.mSnailAbroad flag that picks the payment event.
 */
package com.pelverel.message;

import android.util.Log;

import com.tortetro.anysdk.MainActivity;
import com.tortetro.anysdk.closevideo.U3DInterface;
import com.tortetro.joinutil.SnailAnySDKListener;

/**
 * One object serves both listener interfaces, and every override ends in the same UnityOnMessage
 * call. Adding a callback therefore means choosing an event name and a field order for the
 * receiver to read.
 */
public class SnailAnySDKForUnity implements SnailAnySDKListener, U3DInterface {
    private static SnailAnySDKForUnity snailAnySDKForUnity;
    private static String TAG = SnailAnySDKForUnity.class.getSimpleName();

    private SnailAnySDKForUnity() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SnailAnySDKForUnity getInstance() {
        if (snailAnySDKForUnity == null) {
            snailAnySDKForUnity = new SnailAnySDKForUnity();
        }
        return snailAnySDKForUnity;
    }

    /**
     * Null or empty names are ignored, so the earlier target in UnityOnMessage stays in place.
     * Otherwise the name becomes the target game object and the stored method name is kept.
     */
    public static void initGameMessageObject(String gameObject) {
        if (gameObject != null && !"".equals(gameObject)) {
            UnityOnMessage.getInstance().onInitMessage(gameObject);
        }
    }

    @Override
    public void onLoginSuccess(String pPlatformName, String pPlatformUid, String pToken) {
        Log.d(TAG, "======================================   onLoginSuccess  =========================================");
        // Commas separate the fields of the Unity message, so they are escaped in the token
        if (null != pToken) {
            // The replacement is written with escaped dollar signs because a bare $ starts a group
            // reference in replaceAll. A token "ab,cd" from platform "p" and uid "1001" is sent as
            // data "p,1001,ab$$$cd", which keeps exactly three fields.
            pToken = pToken.replaceAll(",", "\\$\\$\\$");
        }else{
            // A null token becomes empty because StringBuilder would otherwise append the text
            // "null" to the data field.
            pToken = "";
        }
        UnityOnMessage.getInstance().onSendUnityMessage("onLoginSuccess",new Object[]{pPlatformName, pPlatformUid, pToken});
    }

    @Override
    public void onLoginFail(String pMsg) {
        Log.d(TAG, "======================================   onLoginFail  =========================================");
        // pMsg is sent as is. A null message shows up as the text "null", and any comma in it
        // looks the same as a field separator.
        UnityOnMessage.getInstance().onSendUnityMessage("onLoginFail", new Object[]{pMsg});
    }

    @Override
    public void onLoginCancel(String pMsg) {
        Log.d(TAG, "======================================   onLoginCancel  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onLoginCancel", new Object[]{pMsg});
    }

    @Override
    public void onLogoutSuccess(String pMsg) {
        Log.d(TAG, "======================================   onLogoutSuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onLogoutSuccess", new Object[]{pMsg});
    }

    @Override
    public void onLogoutFail(String pMsg) {
        Log.d(TAG, "======================================   onLogoutFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onLogoutFail", new Object[]{pMsg});
    }

    @Override
    public void onSwitchAccountSuccess(String pMsg) {
        Log.d(TAG, "======================================   onSwitchAccountSuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onSwitchAccountSuccess", new Object[]{pMsg});
    }

    @Override
    public void onSwitchAccountFail(String pMsg) {
        Log.d(TAG, "======================================   onSwitchAccountFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onSwitchAccountFail", new Object[]{pMsg});
    }

    @Override
    public void onPaymentCreateOrderNo(String pOut_Trade_No, String pProduct_Name){
        Log.d(TAG, "======================================   onPaymentCreateOrderNo  =========================================");
        // The flag is read on every call, so the event follows its current value. The domestic
        // event always carries three fields, here with an empty third one: order "A1" and product
        // "Gem" give data "A1,Gem," with a trailing empty field.
        if (!MainActivity.mSnailAbroad) {
            UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo", new Object[]{pOut_Trade_No, pProduct_Name, ""});
        } else {
            // Abroad orders use a separate event with only the order number and product name, so
            // no price field is sent in either method.
            UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo", new Object[]{pOut_Trade_No, pProduct_Name});
        }
    }

    @Override
    public void onPaymentCreateOrderNoNew(String pOut_Trade_No, String pProduct_Name, int pPrice){
        Log.d(TAG, "======================================   onPaymentCreateOrderNoNew  =========================================");
        if (!MainActivity.mSnailAbroad) {
            // Same event as onPaymentCreateOrderNo, but the price fills the third field instead of
            // an empty string; price 600 gives data "A1,Gem,600".
            UnityOnMessage.getInstance().onSendUnityMessage("onPaymentCreateOrderNo", new Object[]{pOut_Trade_No, pProduct_Name, pPrice});
        } else {
            UnityOnMessage.getInstance().onSendUnityMessage("onAbroadPaymentCreateOrderNo", new Object[]{pOut_Trade_No, pProduct_Name});
        }
    }

    @Override
    public void onPaySuccess(String pMsg) {
        Log.d(TAG, "======================================   onPaySuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onPaySuccess", new Object[]{pMsg});
    }

    @Override
    public void onPayFail(String pMsg) {
        Log.d(TAG, "======================================   onPayFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onPayFail", new Object[]{pMsg});
    }

    @Override
    public void onPayCancel(String pMsg) {
        Log.d(TAG, "======================================   onPayCancel  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onPayCancel", new Object[]{pMsg});
    }

    @Override
    public void onBindMobileSuccess(String pMsg) {
        Log.d(TAG, "======================================   onBindMobileSuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindMobileSuccess", new Object[]{pMsg});
    }

    @Override
    public void onBindMobileFail(String pMsg) {
        Log.d(TAG, "======================================   onBindMobileFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindMobileFail", new Object[]{pMsg});
    }

    @Override
    public void onBindEmailSuccess(String pMsg) {
        Log.d(TAG, "======================================   onBindEmailSuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindEmailSuccess", new Object[]{pMsg});
    }

    @Override
    public void onBindEmailFail(String pMsg) {
        Log.d(TAG, "======================================   onBindEmailFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindEmailFail", new Object[]{pMsg});
    }

    @Override
    public void onBindAccountSuccess(String pMsg) {
        Log.d(TAG, "======================================   onBindAccountSuccess  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindAccountSuccess", new Object[]{pMsg});
    }

    @Override
    public void onBindAccountFail(String pMsg) {
        Log.d(TAG, "======================================   onBindAccountFail  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("onBindAccountFail", new Object[]{pMsg});
    }

    @Override
    public void closeCGVideo(String msg){
        Log.d(TAG, "======================================   closeCGVideo  =========================================");
        // The strings are sent verbatim in the method field, and several differ from the Java
        // name, such as onCloseCGVideo, OnQrCode and OnSoHotFix with a capital first letter.
        // Renaming a Java method leaves the event unchanged, but editing a string changes what the
        // receiver sees.
        UnityOnMessage.getInstance().onSendUnityMessage("onCloseCGVideo", new Object[]{msg});
    }

    @Override
    public void onQrCodeCallback(String pMsg){
        Log.d(TAG, "======================================   onQrCodeCallback  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("OnQrCode", new Object[]{pMsg});
    }

    @Override
    public void onGetJSTorteTroUiId(String pMsg) {
        Log.d(TAG, "======================================   onGetJSTorteTroUiId  =========================================");
        // The Unity event name says Web where the Java method says TorteTro.
        UnityOnMessage.getInstance().onSendUnityMessage("OnGetJSWebUiId", new Object[]{pMsg});
    }

    @Override
    public void onGetJSTorteTroWebTime(String pMsg) {
        Log.d(TAG, "======================================   onGetJSTorteTroWebTime  =========================================");
        // Follows the same Web naming as OnGetJSWebUiId and sends the time string as the only
        // field.
        UnityOnMessage.getInstance().onSendUnityMessage("OnGetJSWebTime", new Object[]{pMsg});
    }

    @Override
    public void onSoHotFix(String pMsg){
        Log.d(TAG, "======================================   onSoHotFix  =========================================");
        UnityOnMessage.getInstance().onSendUnityMessage("OnSoHotFix", new Object[]{pMsg});
    }
}
