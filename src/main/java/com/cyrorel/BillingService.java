package com.cyrorel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.os.PageActivity;
import com.cyrorel.page.abroad.CashierPage;
import com.cyrorel.page.abroad.LoginPage;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.payment.GooglePlayPage;
import com.cyrorel.session.payment.CreateOrderSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.zenvitro.google.util.BillingManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the overseas account/billing SDK. Settings are kept in DataCache; each call that
 * reports back registers its callback there for its action ("action.login",
 * "action.bind.email", "action.create.order", "action.payment", "action.query.sku.details").
 */
public class BillingService {

    private static final String TAG = "@CyroRel.BillingService";
    /**
     * The float button is found again by this tag, so show adds it once and dismiss can remove it.
     */
    private static final String FLOAT_VIEW_TAG = "cyrorel.float.view";

    /**
     * Every setting goes into the one process-wide DataCache, so it applies to all later calls.
     */
    private static DataCache cache() {
        return DataCache.getInstance();
    }

    public static void setGameId(String gameId) {
        // Read when each HttpSession is built; set it before any request, or gameId is sent as an
        // empty value.
        cache().gameId = gameId;
    }

    public static void setLoginCallbackType(BillingLoginCallbackType type) {
        cache().loginCallbackType = type;
    }

    /**
     * Sent as "true" or "false" in every HttpSession built afterwards.
     */
    public static void setSandBox(boolean sandBox) {
        cache().isSandbox = sandBox;
    }

    public static void setTwitterBtnShow(boolean show) {
        cache().twitterBtnShow = show;
    }

    public static void setBindAccountHome(boolean bindAccountHome) {
        cache().bindAccountHome = bindAccountHome;
    }

    public static void setVisitorBtnShow(boolean show) {
        cache().visitorBtnShow = show;
    }

    /**
     * ENGLISH until this is called.
     */
    public static void setLanguage(BillingLanguage language) {
        cache().language = language;
    }

    public static void setVersion(BillingVersion version) {
        cache().version = version;
    }

    public static void setOverseasMigrationHome(boolean migrationHome) {
        cache().overseasMigrationHome = migrationHome;
    }

    public static void setAccountId(Activity activity, String accountId) {
        cache().accountId = accountId;
    }

    /**
     * Sent with feedback reports.
     */
    public static void setServerId(String serverId) {
        cache().serverId = serverId;
    }

    /** The game has logged in to its server. */
    public static void loginSuccess(Activity activity) {
        cache().gameLogin = true;
    }

    public static void loginFail(Activity activity) {
        cache().gameLogin = false;
    }

    /** Opens the login page; a still signed-in account signs in again without asking. */
    public static void login(Activity activity, Object extra, BillingCallback callback) {
        // login and loginChange share this action, so only the callback of the latest call is
        // notified.
        cache().setCallback("action.login", callback);
        PageActivity.open(activity, LoginPage.class, null);
    }

    /** Opens the login page to sign in again, always asking. */
    public static void loginChange(Activity activity, Object extra, BillingCallback callback) {
        cache().setCallback("action.login", callback);
        Bundle extras = new Bundle();
        extras.putBoolean(LoginPage.EXTRA_CHANGE, true);
        PageActivity.open(activity, LoginPage.class, extras);
    }

    public static void logout(Activity activity) {
        // Callbacks and created orders stay in DataCache after logout.
        AccountManager.clearCurrentAccount();
        cache().gameLogin = false;
    }

    public static void userCenterButton(Activity activity, Object extra, BillingCallback callback) {
        // Replaces any earlier callback for action.bind.email, including the float button's
        // callback.
        cache().setCallback("action.bind.email", callback);
        PageActivity.open(activity, UserCenterPage.class, null);
    }

    /** Adds the float button (once) on the activity; a tap opens the user center. */
    public static void userCenterFloatViewShow(final Activity activity, Bundle bundle, final BillingCallback callback) {
        // Sets the engine context even when no page has been opened yet.
        MyEngine.getEngine().init(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Repeated calls add no second button; the first button keeps the callback it was given.
        if (content.findViewWithTag(FLOAT_VIEW_TAG) != null) {
            return;
        }
        Button button = new Button(activity);
        button.setTag(FLOAT_VIEW_TAG);
        button.setText(Res.getString("user_center_float"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap registers this callback again for action.bind.email.
                userCenterButton(activity, null, callback);
            }
        });
        // The button is pinned to the top-left corner of the activity's content view.
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public static void userCenterFloatViewDismiss(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View floatView = content.findViewWithTag(FLOAT_VIEW_TAG);
        // Dismissing when no button is shown does nothing.
        if (floatView != null) {
            content.removeView(floatView);
        }
    }

    /** Opens the coin top-up page. */
    public static void imprestSnailCoin(Activity activity, Object extra) {
        PageActivity.open(activity, CashierPage.class, null);
    }

    /**
     * The billing server creates the order: code 1 → action.create.order {orderNo}; an error is
     * only shown.
     */
    public static void createOrderAbroad(final Activity activity, final String platformId, final String productId,
                                         String amount, String priceString, Object extra1, Object extra2,
                                         Object extra3, BillingCallback callback) {
        MyEngine.getEngine().init(activity);
        // The callback is registered before the request, so the success result can reach it.
        cache().setCallback("action.create.order", callback);
        HttpApp httpApp = new HttpApp(activity);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // Network, server and cancel failures never reach the callback; HttpApp already
                // shows a toast for everything except cancel.
                if (!httpResult.isSuccess()) {
                    return;
                }
                // On success HttpApp has stored the body as a UTF-8 string.
                BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                // A server code other than 1 only shows its message, and the callback is not
                // called.
                if (response.getCode() != 1) {
                    Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DataCache.ImportParams order = new DataCache.ImportParams();
                order.order = response.getString("orderNo");
                order.productId = productId;
                // platformId must parse as an int, e.g. "3" → 3; the server receives it as the
                // original string.
                order.platformId = Integer.parseInt(platformId);
                // The order is kept by its number so paymentAbroad can find it later.
                cache().orders.put(order.order, order);
                // args[0] is the new order number.
                cache().setImportParamsCallBack(1, "action.create.order", new String[]{order.order});
            }
        });
        httpApp.request(new CreateOrderSession(platformId, productId, amount, priceString));
    }

    /** Pays an order made by createOrderAbroad on GooglePlayPage; an unknown order fails at once. */
    public static void paymentAbroad(Activity activity, String orderNo, BillingCallback callback) {
        // The callback is registered before the lookup, so the -1 result for an unknown order
        // reaches it.
        cache().setCallback("action.payment", callback);
        DataCache.ImportParams order = cache().orders.get(orderNo);
        if (order == null) {
            Log.e(TAG, "paymentAbroad: unknown order " + orderNo);
            // The unknown-order result has null args, and no page is opened.
            cache().setImportParamsCallBack(-1, "action.payment", null);
            return;
        }
        // This becomes the current order; feedback reports its number.
        cache().importParams = order;
        // The order's platformId is also copied into paymentParams.
        cache().paymentParams.platformId = order.platformId;
        PageActivity.open(activity, GooglePlayPage.class, null);
    }

    /** action.query.sku.details gets one JSON entry {productId, title} per product Google Play knows. */
    public static void getSkuDetails(Activity activity, ArrayList<String> ids, BillingCallback callback) {
        MyEngine.getEngine().init(activity);
        cache().setCallback("action.query.sku.details", callback);
        GoogleApiService.querySkuDetails(activity, ids, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // A non-OK response or a null list sends -1 with null args.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    cache().setImportParamsCallBack(-1, "action.query.sku.details", null);
                    return;
                }
                // There is one slot per returned product, so this can be shorter than ids.
                String[] entries = new String[list.size()];
                // A failure while building leaves the remaining slots null, and code 1 is still
                // sent.
                try {
                    for (int i = 0; i < entries.length; i++) {
                        // Example entry: {"productId":"coins_100","title":"100 Coins"}.
                        entries[i] = new JSONObject().put("productId", list.get(i).getProductId())
                                .put("title", list.get(i).getTitle()).toString();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sku details", e);
                }
                cache().setImportParamsCallBack(1, "action.query.sku.details", entries);
            }
        });
    }
}
