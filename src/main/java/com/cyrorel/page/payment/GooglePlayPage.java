/*
 * Runs one Google Play purchase for the product id and order held in DataCache, from billing setup
 * to server confirmation. onCreate checks Play services and reads payType, and payment starts
 * BillingManager setup. When setup succeeds, queryInventory looks for an owned purchase of the
 * product. An in-app item already owned resumes at save; otherwise a billing flow is launched, and
 * subscriptions always launch one. In-app purchases then go save, consumeAsync, consume, while
 * subscriptions go to GoogleApiService.requestSubs; results reach the caller through
 * DataCache.setImportParamsCallBack. Failed uploads retry, then offer a dialog to retry or mail
 * support, with developerPayload, purchase and consumeRetry shared across these callbacks.
 */
package com.cyrorel.page.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.payment.GooglePlayConsumeSession;
import com.cyrorel.session.payment.GooglePlaySaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GooglePlayPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + GooglePlayPage.class.getSimpleName();
    private static final int RC_REQUEST = 10001;
    /**
     * Number of HTTP attempts for each save or consume round: save(p, 3) fails, then save(p, 2),
     * then save(p, 1), and only then is the dialog shown, so three requests in all.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Request code passed with the support mail intent in alertMailDialog.
     */
    private static final int REQUEST_CODE = 888;

    private HttpApp httpApp;
    /**
     * Counts consumeAsync attempts for the ERROR retry in MyOnConsumeFinishedListener; onCreate
     * resets it to 1.
     */
    private int consumeRetry = 1;
    /**
     * Overwritten in onCreate from paymentParams.platformId before payment starts; the switches in
     * queryInventory and the purchase listener read it.
     */
    private int payType = 100;
    /**
     * Set in queryInventory before any purchase is launched or saved; used as the payload when a
     * Purchase carries an empty one, and printed in the support mail.
     */
    private String developerPayload;
    private BillingManager billingManager;
    /**
     * Holds the purchase from the billing flow (read later by the subscription callback) and the
     * one last passed to alertMailDialog.
     */
    private Purchase purchase;
    /**
     * Written by alertMailDialog; the dialog buttons themselves read the final parameter, not this
     * field.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get Google Play Service status
        Boolean availableSuccess = GoogleApiService.isGooglePlayServiceAvailable(getContext());


        // Leaving here skips creating httpApp and billingManager, so onDestroy finds
        // billingManager null.
        if (!availableSuccess) {
            Toast.makeText(getContext(), "Google Service is NOT available", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // platformId chooses the flow: 100 for an in-app item, 400 for a subscription.
        payType = DataCache.getInstance().paymentParams.platformId;
        consumeRetry = 1;
        httpApp = new HttpApp(getContext());
        httpApp.setDialogUseful(false);
        payment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early because Play services were unavailable.
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    /**
     * Builds the BillingManager with the configured public key and starts its setup; control
     * continues in MyOnIabSetupFinishedListener.onBillingSetupFinished.
     */
    public void payment() {
        String purchasePublicKey = ResUtil.getString("google_public_key");
        LogInfo.d(TAG, "google_public_key#");
        // Any exception from reading google_game_id only changes the log line; the payment still
        // goes on.
        try {
            Log.d(TAG, "google_game_id#" + ResUtil.getString("google_game_id"));
        } catch (Exception e) {
            Log.d(TAG, "google_game_id is null");
        }

        Log.d(TAG, "google_public_key#" + purchasePublicKey);
        billingManager = new BillingManager(getContext(), purchasePublicKey);

        billingManager.startSetup(new MyOnIabSetupFinishedListener());
    }


    //查询库存
    private void queryInventory() {
        // Asks Play for purchases the user already owns; the callback either resumes an owned
        // in-app purchase or launches a new billing flow.
        billingManager.queryInventory(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                // A failed query ends the page before anything is bought or uploaded.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(getContext(), "Query Inventory fail", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    return;
                }

                //库存内购买的产品
                Purchase purchase = null;

                //导入参数产品id
                String productId = DataCache.getInstance().importParams.productId;
                // A purchase may cover several product ids, so each id is checked; the labelled
                // break stops at the first purchase that contains productId, e.g. products [a, b]
                // with productId b matches on the second id.
                if (!purchases.isEmpty()) {
                    search:
                    for (Purchase owned : purchases) {
                        List<String> products = owned.getProducts();
                        for (String product : products) {
                            if (product.equals(productId)) {
                                purchase = owned;
                                break search;
                            }
                        }
                    }
                }
                // payType comes from paymentParams.platformId: 100 is a one-time in-app product
                // and 400 a subscription. Any other value does nothing, so the page stays open.
                switch (payType) {
                    case 100:
                        // For in-app items the order number itself is the payload sent with the
                        // purchase and to the server.
                        developerPayload = DataCache.getInstance().importParams.order;
                        if (null != purchase) {
                            LogInfo.d(TAG, "Purchase#" + purchase);
                            // An owned, unconsumed item is not bought again; it goes straight to
                            // the server upload with full retries.
                            save(purchase, GooglePlayPage.MAX_RETRY);
                        } else {
                            billingManager.launchBillingFlow(getActivity(), DataCache.getInstance().importParams.productId, BillingClient.SkuType.INAPP,developerPayload, new MyOnIabPurchaseFinishedListener());
                        }
                        break;
                    case 400:
                        // A subscription's payload is the Base64 JSON built by
                        // getSubsDeveloperPayload; an owned subscription found above is ignored
                        // and a new flow is launched.
                        developerPayload = getSubsDeveloperPayload();
                        billingManager.launchBillingFlow(getActivity(), DataCache.getInstance().importParams.productId, BillingClient.SkuType.SUBS,developerPayload, new MyOnIabPurchaseFinishedListener());
                        break;
                }
            }
        });
    }

    /**
     * 上传保存
     */
    private void save(final Purchase purchase, final int retry) {
        LogInfo.d(TAG, "save:" + retry);
        String payload;
        // Falls back to the page's developerPayload when the Purchase carries none, so the server
        // always gets the order data.
        if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            payload = developerPayload;
        } else {
            payload = purchase.getDeveloperPayload();
        }

        GooglePlaySaveSession session = new GooglePlaySaveSession(purchase, payload);
        // The listener is set again before each request, so the response is handled by the call
        // that sent it.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                    LogInfo.d(TAG, "save:" + response.getCode() + ";" + response.getMessage());
                    // Codes 1 and 7003 both count as accepted; only then is the item consumed, so
                    // a rejected upload leaves it owned.
                    if (response.getCode() == 1 || response.getCode() == 7003) {
                        showLoading();
                        billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } else {
                        dismissLoading();
                        Toast.makeText(getContext(), response.getMessage() + "(save session)", Toast
                                .LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // A cancelled request skips the remaining retries and goes straight to the
                    // retry/mail dialog.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        dismissLoading();
                        alertMailDialog(purchase, 1);
                        return;
                    }

                    dismissLoading();
                    // Network failures retry with one fewer attempt; at 1 the dialog offers a
                    // manual retry and feedback is sent.
                    if (retry > 1) {
                        save(purchase, retry - 1);
                    } else {
                        alertMailDialog(purchase, 1);
                        feedback("googleplay snail save fail");
                    }
                }
            }
        });
        showLoading();
        httpApp.request(session);
    }

    private class MyOnIabSetupFinishedListener implements BillingManager.BillingStateListener {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            LogInfo.d(TAG, "SetupFinished  onBillingSetupFinished code = " +
                    billingResult.getResponseCode());

            // Any non-OK setup result ends the page; BILLING_UNAVAILABLE first opens sync settings
            // and shows the no-account message so the user can add a Google account.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode
                        .BILLING_UNAVAILABLE) {
                    Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                    getActivity().startActivity(intent);
                    Toast.makeText(getContext(), Res.getString("payment_no_google_account"), Toast
                            .LENGTH_SHORT).show();
                }
                getActivity().finish();
                return;
            }
            queryInventory();
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogInfo.d(TAG, "SetupFinished  BillingServiceDisconnected");
            getActivity().finish();
        }
    }

    private class MyOnIabPurchaseFinishedListener implements BillingManager.PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            // A user cancel only shows a toast; every other failure reports -1 to the caller
            // before the page closes.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Toast.makeText(getContext(), "PurchaseFinished USER CANCEL", Toast.LENGTH_SHORT).show();
                } else {
                    DataCache.getInstance().setImportParamsCallBack(-1, "action.payment", null);
                }
                getActivity().finish();
                return;
            }
            // Only the first purchase in the update is handled.
            purchase = purchases.get(0);

            LogInfo.d(TAG, "Purchase#:" + purchase.toString());

            switch (payType) {
                case 100:
                    save(purchase, GooglePlayPage.MAX_RETRY);
                    break;
                case 400:
                    // Subscriptions skip save and consume; GoogleApiService.requestSubs handles
                    // them and the callback reports the result.
                    GoogleApiService.requestSubs(getContext(), purchase, DataCache.getInstance()
                            .importParams.productId, new GoogleApiService.GoogleSubsCallback() {
                        @Override
                        public void onSuccess() {
                            getActivity().finish();
                            Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                            // The caller receives order number, signature and original JSON, in
                            // that order.
                            String[] data = new String[]{DataCache.getInstance().importParams.order, purchase
                                    .getSignature(), purchase.getOriginalJson()};
                            DataCache.getInstance().setImportParamsCallBack(1, "action.payment", data);
                        }

                        @Override
                        public void onFail(GoogleSubsResponse response) {
                            getActivity().finish();
                            // A null response closes the page without reporting any code to the
                            // caller.
                            if (null != response) {
                                DataCache.getInstance().setImportParamsCallBack(response.getCode(), "action.payment", null);
                                Toast.makeText(getContext(), response.getMessage() + "(requestSubs)", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    break;
            }

        }

    }

    private class MyOnConsumeFinishedListener implements BillingManager.ConsumeListener {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken, Purchase purchase) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // A successful consume is reported to the server with the response code as text,
                // e.g. "0" for OK.
                consume(purchase, MAX_RETRY, responseCode + "");
            } else if (responseCode == BillingClient.BillingResponseCode.ERROR) {
                // consumeRetry starts at 1 and is only raised here, so an ERROR result re-sends
                // the consume at most twice (1→2, 2→3); once it reaches 3, the third ERROR ends
                // the page.
                if (consumeRetry == 1 || consumeRetry == 2) {
                    consumeRetry++;
                    billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("error") + "BillingResult[" + responseCode + "]", Toast.LENGTH_SHORT).show();
                }
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                // ITEM_NOT_OWNED is taken as already consumed only when consumeRetry is exactly
                // 2, i.e. after one ERROR retry, where the earlier attempt may have gone through;
                // the server is then told with this code instead of OK.
                if (consumeRetry == 2) {
                    consume(purchase, MAX_RETRY, responseCode + "");
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + responseCode + "]", Toast.LENGTH_SHORT).show();
                }
            } else {
                getActivity().finish();
                Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + responseCode + "]", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Tells the server the item was consumed on Play, sending the billing response code; a server
     * code 1 counts as payment success and passes order, signature and JSON to the caller.
     */
    private void consume(final Purchase purchase, final int retry, final String responseCode) {
        LogInfo.d(TAG, "consume:" + retry);
        String payload;
        if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            payload = developerPayload;
        } else {
            payload = purchase.getDeveloperPayload();
        }
        GooglePlayConsumeSession session = new GooglePlayConsumeSession(purchase, responseCode, payload);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // The loading view is dismissed on every outcome, before success, rejection or
                // retry is handled.
                dismissLoading();
                if (httpResult.isSuccess()) {
                    BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                    LogInfo.d(TAG, "consume:" + response.getCode() + ";" + response.getMessage());
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        String[] data = new String[]{DataCache.getInstance().importParams.order, purchase
                                .getSignature(), purchase.getOriginalJson()};
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", data);
                    } else {
                        // Any server code other than 1 is passed on to the caller unchanged, with
                        // no data.
                        DataCache.getInstance().setImportParamsCallBack(response.getCode(), "action.payment", null);
                        Toast.makeText(getContext(), response.getMessage() + "(consume session)", Toast
                                .LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // As in save, a cancelled request goes straight to the dialog without using
                    // the remaining retries.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        alertMailDialog(purchase, 2, responseCode);
                        return;
                    }

                    if (retry > 1) {
                        consume(purchase, retry - 1, responseCode);
                    } else {
                        feedback("googleplay sanil consume fail");
                        alertMailDialog(purchase, 2, responseCode);
                    }
                }
            }
        });
        showLoading();
        httpApp.request(session);
    }

    /**
     * Used by save, where no billing response code exists, so a manual retry sends an empty code.
     */
    private void alertMailDialog(Purchase purchase, int type) {
        alertMailDialog(purchase, type, "");
    }

    /**
     * Offers the user a choice after uploads fail: retry the step given by type (1 save, 2
     * consume) with full retries, or mail support the purchase details.
     */
    private void alertMailDialog(final Purchase purchase, final int type, final String responseCode) {
        this.purchase = purchase;
        this.type = type;
        final MyAlertDialog dialog = new MyAlertDialog(getContext());
        // Not cancelable, so the dialog can only close through retry or mail.
        dialog.setCancelable(false);
        dialog.setMessage(Res.getString("payment_alert_message"));
        dialog.setPositiveButton(Res.getString("payment_alert_try"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (type == 1) {
                            save(purchase, MAX_RETRY);
                        } else if (type == 2) {
                            consume(purchase, MAX_RETRY, responseCode);
                        }
                    }
                });

        dialog.setNegativeButton(Res.getString("payment_alert_service"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The mail body joins labels from resources with the Play order id, order
                        // payload, account id, server id and purchase time, one per line.
                        StringBuilder sb = new StringBuilder();
                        sb.append(Res.getString("payment_alert_service_text_google"));
                        sb.append(purchase.getOrderId() + "\n");
                        sb.append(Res.getString("payment_alert_service_text_snail"));
                        sb.append(developerPayload + "\n");
                        sb.append(Res.getString("payment_alert_service_text_account"));
                        sb.append(AccountManager.getCurrentAccount().getAid() + "\n");
                        sb.append(Res.getString("payment_alert_service_text_server"));
                        sb.append(DataCache.getInstance().serverId + "\n");
                        sb.append(Res.getString("payment_alert_service_text_time"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd " +
                                "HH:mm", Locale.getDefault());
                        // getPurchaseTime is in epoch milliseconds, shown as local date and
                        // minute.
                        sb.append(sdf.format(new Date(purchase.getPurchaseTime())) + "\n");
                        String title = Res.getString("payment_alert_service_title");
                        sb.append(Res.getString("payment_alert_service_text"));
                        try {
                            Intent intent=new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Res.getString
                                    ("config_service")});
                            intent.putExtra(Intent.EXTRA_SUBJECT, title);
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                            intent.setType("text/plain");
                            // Any exception while starting the mail intent, such as no app to
                            // handle it, only shows the mail error toast.
                            getActivity().startActivityForResult(intent, REQUEST_CODE);
                            LogInfo.d(TAG, "alertGooglePlay:Mail:" + sb.toString());
                        } catch (Exception e) {
                            Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                });

        // When the activity is already finishing the dialog is not shown; the step is retried at
        // once with full retries instead.
        if (!getActivity().isFinishing()) {
            dialog.show();
        } else {
            if (type == 1) {
                save(purchase, MAX_RETRY);
            } else if (type == 2) {
                consume(purchase, MAX_RETRY, responseCode);
            }
        }
    }

    /**
     * Builds the subscription payload as JSON with order number, account id, role id, server id
     * and role name, then Base64-encodes it with the DEFAULT flags.
     */
    private String getSubsDeveloperPayload() {
        String payload = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", DataCache.getInstance().importParams.order);
            jsonObject.put("aid", AccountManager.getCurrentAccount().getAid());
            jsonObject.put("roleId", DataCache.getInstance().roleId);
            jsonObject.put("serverId", DataCache.getInstance().serverId);
            jsonObject.put("roleName", DataCache.getInstance().roleName);
            payload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(payload.getBytes(), Base64.DEFAULT);
    }
}
