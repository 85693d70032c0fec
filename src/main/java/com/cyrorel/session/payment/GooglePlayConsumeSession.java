package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.net.http.HttpSession;

/**
 * Reports the consume of a saved purchase with Play's response code; code 1 means delivered.
 */
public class GooglePlayConsumeSession extends HttpSession {

    /**
     * The payload carries the order number, and responseCode is sent as Play reported it for the
     * consume.
     */
    public GooglePlayConsumeSession(Purchase purchase, String responseCode, String payload) {
        super("/billing/google/consume");
        put("orderNo", payload);
        put("purchaseToken", purchase.getPurchaseToken());
        put("responseCode", responseCode);
    }
}
