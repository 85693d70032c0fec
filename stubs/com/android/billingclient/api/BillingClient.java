// Stand-in for Google Play Billing : BillingClient, with the device's Play Store state (owned purchases) in memory.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Purchases the Play Store holds for this device: owned and not consumed. */
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sPayNextFlow;
    private static int sFailingConsumes;
    private static boolean sFailingConsumesApplied;
    private static int sOrderSeq;

    /** A test's own call: the next billing flow is paid (otherwise the user cancels it). */
    public static synchronized void payNextFlow() {
        sPayNextFlow = true;
    }

    /** A test's own call: the next count consumes answer ERROR; when applied, they consume anyway (the answer got lost). */
    public static synchronized void failNextConsumes(int count, boolean applied) {
        sFailingConsumes = count;
        sFailingConsumesApplied = applied;
    }

    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(sOwned);
    }

    public static synchronized void reset() {
        sOwned.clear();
        sPayNextFlow = false;
        sFailingConsumes = 0;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build() throws when no listener was set or pending purchases were not
         * enabled; this one builds either way.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Always OK here; the library answers FEATURE_NOT_SUPPORTED where the device lacks the
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        // Every ID gets details here; the library leaves out products the store does not know.
        for (QueryProductDetailsParams.Product p : params.products) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        handler.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : sOwned) {
                if (p.type.equals(params.productType)) {
                    result.add(p);
                }
            }
        }
        handler.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (sPayNextFlow) {
                sPayNextFlow = false;
                for (BillingFlowParams.ProductDetailsParams p : params.products) {
                    bought.add(newPurchase(p.details, params.obfuscatedAccountId));
                }
                sOwned.addAll(bought);
            }
        }
        final int code = bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(code), bought.isEmpty() ? null : bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    private static Purchase newPurchase(ProductDetails details, String accountId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + (1000 + ++sOrderSeq));
            json.put("productId", details.getProductId());
            json.put("type", details.getProductType());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", accountId);
            json.put("autoRenewing", SkuType.SUBS.equals(details.getProductType()));
            return new Purchase(json.toString(), "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            boolean failing = sFailingConsumes > 0;
            if (failing) {
                sFailingConsumes--;
                code = BillingResponseCode.ERROR;
            }
            if (!failing || sFailingConsumesApplied) {
                for (Iterator<Purchase> it = sOwned.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                        it.remove();
                        code = failing ? code : BillingResponseCode.OK;
                    }
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        handler.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }
}
