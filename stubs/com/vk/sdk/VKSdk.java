// Stand-in for the VK Android SDK: initialisation, sign-in through VKSignInActivity, the signed-in session.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

public class VKSdk {

    /** Request code of the sign-in activity started by {@link #login}. */
    public static final int VK_SDK_REQUEST_CODE = 0x564b;
    private static Context sContext;
    private static int sAppId;
    private static boolean sPayments;
    private static VKSdk sInstance;

    public static VKSdk initialize(Context context) {
        // This stub reads no app id from resources: it keeps whatever customInitialize last set, 0
        // at first. The VK SDK takes it from the app's com_vk_sdk_AppId resource.
        return customInitialize(context, sAppId, null);
    }

    /** Keeps the app id and wakes up the session saved by an earlier sign-in. */
    public static VKSdk customInitialize(Context context, int appId, String apiVersion) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        VKAccessToken.load(sContext);
        if (sInstance == null) {
            sInstance = new VKSdk();
        }
        return sInstance;
    }

    public VKSdk withPayments() {
        sPayments = true;
        return this;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKSignInActivity.class);
        intent.putExtra("scope", scope).putExtra("app_id", sAppId).putExtra("payments", sPayments);
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    /**
     * Takes the sign-in result: RESULT_OK with an access_token makes the current token from the
     * extras (user_id, access_token, secret, first_name, last_name, friends, app_friends);
     * anything else is an error. Other request codes are not VK's: false.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            VKAccessToken accessToken = VKAccessToken.fromExtras(data.getExtras());
            VKAccessToken.replace(accessToken);
            callback.onResult(accessToken);
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onError(new VKError(VKError.VK_API_ERROR, "sign-in gave no access_token"));
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED, "sign-in canceled"));
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.replace(null);
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    public static boolean wakeUpSession(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        if (VKAccessToken.currentToken() == null) {
            VKAccessToken.load(sContext);
        }
        return isLoggedIn();
    }

    static Context getContext() {
        return sContext;
    }

    /** Whether a request can reach VK: the SDK is initialised and the device has a network. */
    public static boolean isOnline() {
        ConnectivityManager cm = sContext == null ? null
                : (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
