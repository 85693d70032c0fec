package com.cyrorel.session.payment;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpSession;

/**
 * Creates an order for the game's account and server; code 1 answers orderNo.
 */
public class CreateOrderSession extends HttpSession {

    /**
     * accountId and serverId are read from DataCache when the session is built, so the game's
     * values must already be set.
     */
    public CreateOrderSession(String platformId, String productId, String amount, String priceString) {
        super("/billing/order/create");
        put("platformId", platformId);
        put("productId", productId);
        put("amount", amount);
        put("priceString", priceString);
        put("accountId", DataCache.getInstance().accountId);
        put("serverId", DataCache.getInstance().serverId);
    }
}
