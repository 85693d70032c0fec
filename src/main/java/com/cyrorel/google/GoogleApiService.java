/*
 * Static helpers around Google Play services and billing: a lazily built shared GoogleApiClient
 * with sign-in and Games APIs, a Play services availability check, a subscription verification
 * flow and an in-app SKU details query. The client, the listener objects and the single Callback
 * are static, so connection events from the one client go to whichever Callback was set last.
 * requestSubs reads cached subscription state through GoogleSubsUtil and may return without
 * sending anything. Otherwise it may first ask the user to confirm a role change in a dialog, then
 * sends a GoogleSubsPurchaseSession through HttpApp and reports through GoogleSubsCallback,
 * caching the expiry on success. querySkuDetails needs both billing resources to be present and
 * queries only after BillingManager setup reports OK.
 */
package com.cyrorel.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.payment.GoogleSubsPurchaseSession;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoogleApiService {

    private static final String TAG = "@CyroRel." + GoogleApiService.class.getSimpleName();
    /**
     * Built once by getGoogleApiClient and reused afterwards; stays null while the
     * server_client_id resource is missing or empty.
     */
    private static GoogleApiClient googleApiClient;
    /**
     * Single listener slot shared by all callers; setCallback replaces it, and events that arrive
     * while it is null are only logged.
     */
    private static Callback callback;
    public interface Callback {

        void onConnected(Bundle bundle);

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    private static GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int i) {
            // Reconnects with optional sign-in as soon as the connection is suspended;
            // googleApiClient is already set here because these callbacks are only registered on
            // the client it holds.
            googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.d(TAG, "GoogleApiClient onConnected");
            if (callback != null) {
                callback.onConnected(bundle);
            }
        }
    };

    private static GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Log.d(TAG, "GoogleApiClient onConnectionFailed");
            if (callback != null) {
                callback.onConnectionFailed(connectionResult);
            }
        }
    };

    /**
     * Lazily builds the shared client on first call and starts connecting it right away; later
     * calls return the same instance whether or not it is connected. If the resource lookup throws
     * or yields an empty id, nothing is cached and null is returned, so the next call tries again
     * and callers must handle null.
     */
    public static GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null) {
            Log.d(TAG,"GoogleApiClient create");
            String webClientId = "";
            try {
                webClientId = ResUtil.getString("server_client_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(webClientId)){
                Log.d(TAG,"server_client_id is null");
                return null;
            }

            // Sign-in starts from the games defaults and additionally requests the email and an ID
            // token issued for the configured web client id.
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webClientId)
                    .build();

            GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(MyEngine.getEngine().getContext())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API,googleSignInOptions)
                    .addApi(Games.API);
            googleApiClient = apiClientBuilder.build();
            // Connection results arrive asynchronously through connectionCallbacks and
            // connectionFailedListener, which forward them to callback.
            googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
        return googleApiClient;
    }

    public static void setCallback(Callback callback) {
        GoogleApiService.callback = callback;
    }


    public static boolean isGooglePlayServiceAvailable(Context context) {
        //检查Google Service是否可用
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any code other than ConnectionResult.SUCCESS counts as unavailable.
        boolean isAvailable=result == ConnectionResult.SUCCESS;
        if (isAvailable) {
            LogUtil.e(TAG, "GoogleService is available.");
        } else {
            LogUtil.e(TAG, "GoogleService is NOT available.");
        }
        return isAvailable;
    }



    /**
     * Verifies one subscription purchase with the server unless cached state makes that
     * unnecessary; an early return calls neither onSuccess nor onFail. callback is dereferenced on
     * every other outcome, so it must be non-null.
     */
    public static void requestSubs(final Context context, Purchase purchase, String signData, final GoogleSubsCallback callback){
        // Cached subscription state is looked up per order id.
        final GoogleSubsUtil googleSubsUtil = new GoogleSubsUtil(context, purchase.getOrderId());
        googleSubsUtil.parseJsonStr();
        // Skips the server call while the cached expiry, in epoch milliseconds, is still in the
        // future; e.g. a cached 1700000000000 against a current time of 1600000000000 returns
        // here. An empty cache falls through, and a non-numeric value throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(googleSubsUtil.getExpiryTimeMillis()) && Long.parseLong(googleSubsUtil.getExpiryTimeMillis())>System.currentTimeMillis()){
            return;
        }
        // The flag is inverted: 0 when the purchase auto-renews, 1 when it does not.
        final int autoRenewingIsReq = purchase.isAutoRenewing() ? 0 : 1;
        // A non-renewing purchase is not sent again once the cache already records flag 1 for it.
        if(autoRenewingIsReq==1 && googleSubsUtil.getAutoRenewingIsReq()==1){
            return;
        }

        // Becomes "1" only when the payload carries a non-empty roleId that differs from the
        // roleId cached in DataCache; an empty or missing roleId keeps "0".
        String subsRoleChangedFlag="0";
        if(!TextUtils.isEmpty(getRole("roleId",purchase)) && !getRole("roleId",purchase).equals(DataCache.getInstance().roleId)){
            subsRoleChangedFlag="1";
        }
        // Empty string when the payload has no roleName or cannot be decoded.
        final String roleName = getRole("roleName",purchase);

        final HttpApp httpApp = new HttpApp(context);
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        final HttpSession httpSession = new GoogleSubsPurchaseSession(purchase, signData, autoRenewingIsReq,subsRoleChangedFlag);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    GoogleSubsResponse response = new GoogleSubsResponse((String) httpResult.getHttpSession().getResponseData());
                    // Code 1 counts as success: the returned expiry is cached together with the
                    // renew flag, which is passed for two parameters of saveSubsStr, so a later
                    // call with an unexpired date returns early.
                    if(response.getCode()==1) {
                        String expiryTimeMillis = response.getExpiryTime();
                        googleSubsUtil.saveSubsStr(autoRenewingIsReq,autoRenewingIsReq,expiryTimeMillis);
                        callback.onSuccess();
                    }else if(response.getCode()==53062) {
                        alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which==DialogInterface.BUTTON_POSITIVE) {
                                    requestSubs(context,purchase,signData,callback);
                                }else if (which==DialogInterface.BUTTON_NEGATIVE) {
                                    callback.onFail(response);
                                }
                            }
                        });
                    }else {
                        callback.onFail(response);
                    }
                }else {
                    // Request-level failure: onFail receives null here, so implementations must
                    // handle a null response.
                    callback.onFail(null);
                }
            }
        });
        // When the role differs, nothing is sent until the user presses the positive button; the
        // negative button reports onFail(null), and a dismissal that is not a button press calls
        // the callback in neither way.
        if(subsRoleChangedFlag.equals("1")){
            alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which==DialogInterface.BUTTON_POSITIVE) {
                        httpApp.request(httpSession);
                    }else if (which==DialogInterface.BUTTON_NEGATIVE) {
                        callback.onFail(null);
                    }
                }
            });
        }else {
            httpApp.request(httpSession);
        }
    }

    /**
     * Reads one string field from the developer payload, decoded as Base64 and then parsed as
     * JSON. Returns an empty string when the payload is null, when the key is absent, or when
     * decoding or parsing throws.
     */
    private static String getRole(String key,Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        String value = "";
        if (developerPayload != null) {
            String jsonString = null;
            try {
                jsonString = new String(Base64.decode(developerPayload, Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(jsonString);
                if(jsonObject.has(key)) {
                    value = jsonObject.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Shows a confirm/cancel dialog whose message is the google_subs_role_change resource
     * formatted with roleName. Both buttons share one listener, which tells them apart by its
     * which argument. From API 21 the Material light alert theme is used.
     */
    public static void alertSubsRoleChangeDialog(Context context,String roleName,DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(String.format(Res.getString("google_subs_role_change"),roleName));
        builder.setPositiveButton(Res.getString("permission_ok"), onClickListener);
        builder.setNegativeButton(Res.getString("permission_cancel"), onClickListener);
        builder.show();
    }

    /**
     * onFail receives the parsed server response for an unhandled code, or after the user cancels
     * the role dialog shown for code 53062. It receives null when the request fails or when the
     * user cancels before anything was sent.
     */
    public interface GoogleSubsCallback {
        void onSuccess();
        void onFail(GoogleSubsResponse response);
    }

    /**
     * Looks up SKU details for the given ids, creating a new BillingManager on each call. It
     * returns without calling listener when either resource is missing or empty. On a setup
     * failure or a disconnect only a log line is written, so listener may never be called.
     */
    public static void querySkuDetails(Context context,ArrayList<String> skuSubsList,BillingManager.SkuDetailsListener listener){
        String pubKey= "";
        String appId= "";
        try {
            pubKey = ResUtil.getString("google_public_key");
            appId = ResUtil.getString("google_game_id");
            Log.d(TAG,"google_public_key#"+pubKey);
            Log.d(TAG,"google_game_id#"+appId);
        } catch (Exception e) {
            Log.d(TAG,"google_game_id or google_public_key is null");
        }
        if(TextUtils.isEmpty(pubKey)||TextUtils.isEmpty(appId)){
            return;
        }
        final BillingManager billingManager = new BillingManager(context, pubKey);
        billingManager.startSetup(new BillingManager.BillingStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult startSetupBillingResult) {
                // The query runs only inside the setup callback, after setup reports OK.
                if (startSetupBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingManager.querySkuDetailsAsync(skuSubsList,"inapp",listener);
                } else {
                    LogInfo.d(TAG, "querySkuDetails billingResultCode = " + startSetupBillingResult.getResponseCode()+";billingResultMsg = " + startSetupBillingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                LogInfo.d(TAG, "querySkuDetails BillingServiceDisconnected");
            }
        });
    }
}
