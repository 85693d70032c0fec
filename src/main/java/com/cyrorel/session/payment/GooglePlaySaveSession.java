package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.net.http.HttpSession;

/**
 * Saves a Google Play purchase for the order in the payload; code 1 saved, 7003 already saved.
 */
public class GooglePlaySaveSession extends HttpSession {

    /**
     * The payload is sent as orderNo. The purchase data and signature are sent exactly as the
     * Purchase holds them.
     */
    public GooglePlaySaveSession(Purchase purchase, String payload) {
        super("/billing/google/save");
        put("orderNo", payload);
        put("purchaseToken", purchase.getPurchaseToken());
        put("purchaseData", purchase.getOriginalJson());
        put("signature", purchase.getSignature());
    }
}
