package com.cyrorel.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stored state of one subscription order: the renew flags and the expiry (ms) last reported.
 */
public class GoogleSubsUtil {

    /**
     * One preferences file; each order id is a key whose value is one JSON string.
     */
    private static final String PREFS = "cyrorel_google_subs";

    private final SharedPreferences prefs;
    private final String orderId;
    /**
     * -1 means nothing has been loaded or saved yet.
     */
    private int autoRenewingIsReq = -1;
    private String expiryTimeMillis = "";

    public GoogleSubsUtil(Context context, String orderId) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.orderId = orderId;
    }

    /** Loads the stored state; nothing stored leaves the flag -1 and the expiry "". */
    public void parseJsonStr() {
        // A missing value and an empty string both count as nothing stored.
        String str = prefs.getString(orderId, null);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(str);
            // A missing key gives -1 for the flag; optString gives "" for a missing expiry.
            autoRenewingIsReq = json.optInt("autoRenewingIsReq", -1);
            expiryTimeMillis = json.optString("expiryTimeMillis");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getAutoRenewingIsReq() {
        return autoRenewingIsReq;
    }

    /**
     * autoRenewing is stored but is neither kept in a field nor read back by parseJsonStr.
     */
    public void saveSubsStr(int autoRenewing, int autoRenewingIsReq, String expiryTimeMillis) {
        try {
            JSONObject json = new JSONObject();
            json.put("autoRenewing", autoRenewing);
            json.put("autoRenewingIsReq", autoRenewingIsReq);
            json.put("expiryTimeMillis", expiryTimeMillis);
            // apply() writes in the background; the fields change only after the JSON is built, so
            // a failure leaves the old values.
            prefs.edit().putString(orderId, json.toString()).apply();
            this.autoRenewingIsReq = autoRenewingIsReq;
            this.expiryTimeMillis = expiryTimeMillis;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
