package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpSession;

/**
 * Reports a subscription purchase for the current role; subsRoleChangedFlag "1" moves it from
 * the role it was bought for.
 */
public class GoogleSubsPurchaseSession extends HttpSession {

    /**
     * autoRenewingIsReq is sent as its decimal text. roleId and serverId are read from DataCache
     * when the session is built.
     */
    public GoogleSubsPurchaseSession(Purchase purchase, String signData, int autoRenewingIsReq, String subsRoleChangedFlag) {
        super("/billing/google/subs");
        put("purchaseToken", purchase.getPurchaseToken());
        put("purchaseData", purchase.getOriginalJson());
        put("signData", signData);
        // This is the payload stored in the purchase, unlike the payload parameter of the other
        // Play sessions.
        put("payload", purchase.getDeveloperPayload());
        put("autoRenewing", String.valueOf(autoRenewingIsReq));
        put("roleChanged", subsRoleChangedFlag);
        put("roleId", DataCache.getInstance().roleId);
        put("serverId", DataCache.getInstance().serverId);
    }
}
