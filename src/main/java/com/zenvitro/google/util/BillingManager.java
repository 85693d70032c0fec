/*
 * Wraps a Google Play Billing client. The constructor builds the client with this object as its
 * purchase listener, and startSetup connects it and forwards the connection events to the caller.
 * Product lookup, launching a purchase and consuming each check isReady first; if the client is
 * not ready they only log and return. launchBillingFlow stores the caller's listener in a field,
 * so purchase updates that the library later sends to onPurchasesUpdated go to the listener of the
 * most recent launch. handlePurchase checks a purchase's signature against the key given at
 * construction, and destroy ends the connection.
 */
package com.zenvitro.google.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {
    private static final String TAG = BillingManager.class.getSimpleName();

    /**
     * This is set to null only in destroy. After that, isReady returns false and every guarded
     * method returns early.
     */
    private BillingClient mBillingClient;

    /**
     * Kept only to be passed to Security.verifyPurchase when handlePurchase checks a signature.
     */
    private String base64PublicKey;

    // Listener for purchase updates, set when a billing flow is launched.
    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Every message in this class goes through here at error level under the class tag, whether it
     * reports a failure or not.
     */
    void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    /**
     * The application context is used so the client keeps no reference to a short-lived context
     * such as an activity. Pending purchases are enabled, and purchase updates come back to
     * onPurchasesUpdated on this object.
     */
    public BillingManager(Context context, String base64PublicKey) {

        this.base64PublicKey = base64PublicKey;

        // Create a new instance of the BillingClient class.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext()).setListener(this).enablePendingPurchases().build();
    }

    /**
     * With a null listener, the error is logged and no connection is attempted. Otherwise the
     * library's callbacks are passed through unchanged, and the caller must check the setup result
     * code before relying on isReady.
     */
    public void startSetup(final BillingStateListener billingStateListener) {
        if (billingStateListener == null) {
            logError("BillingStateListener is null");
            return;
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingStateListener.onBillingSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingStateListener.onBillingServiceDisconnected();
            }
        });
    }


    // This method is called by the billing library when a purchase is complete
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {

        // If no billing flow has been launched yet, no listener is stored and the update is
        // dropped.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchaseList);
        }
    }

    /**
     * Returns false when the signature check fails and true otherwise. It does not consume or
     * acknowledge anything, so the caller still has to call consumeAsync.
     */
    public boolean handlePurchase(Purchase purchase) {

        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // Invalid purchase
            logError(String.format("Got a purchase: %s : but signature is bad. Skipping...", purchase));
            return false;
        }

        // Purchase successful
        logError("Got a verified purchase: " + purchase);

        return true;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }


    /**
     * Queries only the "inapp" product type, so subscriptions are not listed. There is no
     * readiness check, and the library's result goes straight to the caller's listener.
     */
    public void queryInventory(final PurchasesResponseListener purchasesResponseListener) {

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), purchasesResponseListener);
    }

    /**
     * Only an OK response counts as supported; any other code is logged and gives false.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult response = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (response.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("areSubscriptionsSupported() got an error response: " + response.getResponseCode());
        }
        return response.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * If the client is not ready, nothing is reported to the listener, and any listener stored by
     * an earlier launch stays in place.
     */
    public void launchBillingFlow(final Activity activity, final String productId, final String productType,
                                  final String developerPayload, final PurchasesUpdatedListener purchasesUpdatedListener) {
        if (!isReady()) {
            logError("launchBillingFlow: BillingClient is not ready");
            return;
        }

        // The listener is stored before the details query, so query failures and later purchase
        // results reach the same listener.
        this.purchasesUpdatedListener = purchasesUpdatedListener;

        // The single productId becomes a one-element list, so at most that product's details come
        // back.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        querySkuDetailsAsync(skuList, productType, new SkuDetailsListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // An OK result with no details, for example for an unknown product id, is
                    // reported to the listener as the OK result with a null purchase list.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                        return;

                    } else {
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        for (ProductDetails skuDetails : skuDetailsList) {
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(skuDetails)
                                    .build());
                        }

                        // All returned details go into one flow. developerPayload is put in the
                        // account identifier field, which comes back with the resulting purchase.
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setProductDetailsParamsList(productDetailsParamsList)
                                .setObfuscatedAccountId(developerPayload);

                        mBillingClient.launchBillingFlow(activity, builder.build());
                    }
                } else {
                    // Any non-OK lookup result is forwarded with a null purchase list, and no flow
                    // is launched.
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                }
            }
        });
    }

    /**
     * When the client is not ready or consumeListener is null, the method returns without calling
     * the listener.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener consumeListener) {

        if (!isReady()) {
            logError("consumeAsync: BillingClient is not ready");
            return;
        }
        if (consumeListener == null) {
            logError("ConsumeListener is null");
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The original purchase is passed back together with the token so the caller knows which
        // purchase finished consuming.
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                consumeListener.onConsumeResponse(billingResult, outToken, purchase);
            }
        };

        mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
    }


    /**
     * Builds one Product entry per id, all with the same productType. For example, ids "a" and "b"
     * with "inapp" give two entries in a single query.
     */
    public void querySkuDetailsAsync(final List<String> productIdList, final String productType, final SkuDetailsListener listener) {


        if (!isReady()) {
            logError("querySkuDetailsAsync: BillingClient is not ready");
            return;
        }
        if (listener == null) {
            logError("SkuDetailsListener is null");
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIdList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        // The library's result and list are passed through as they are, so the list may be null or
        // empty.
        final ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                listener.onSkuDetailsResponse(billingResult, productDetailsList);
            }
        };

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                productDetailsResponseListener);
    }

    /**
     * Returns false after destroy has cleared the client, and also before the connection set up by
     * startSetup has finished.
     */
    public boolean isReady() {
        if (mBillingClient == null) {
            return false;
        }

        return mBillingClient.isReady();
    }

    /**
     * Destroy the billing manager.
     */
    public void destroy() {
        logError("Destroying the manager.");

        // The connection is ended and the client released only while it is ready. Otherwise the
        // field keeps its client.
        if (mBillingClient != null && mBillingClient.isReady()) {

            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 当购买完成回调到客户端
     */
    public interface PurchasesUpdatedListener {
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList);
    }

    /**
     * Receives the product details exactly as the library returns them.
     */
    public interface SkuDetailsListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList);
    }


    /**
     * Besides the library's result and token, it also receives the purchase that was passed to
     * consumeAsync.
     */
    public interface ConsumeListener {
        void onConsumeResponse(BillingResult billingResult, String outToken, Purchase inPurchase);
    }

    /**
     * Mirrors the library's connection listener. startSetup forwards each event to it unchanged.
     */
    public interface BillingStateListener {
        void onBillingSetupFinished(BillingResult billingResult);

        void onBillingServiceDisconnected();
    }

}
