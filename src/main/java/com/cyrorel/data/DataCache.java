package com.cyrorel.data;

import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Session cache of the SDK: hosts, settings, the current request's parameters, and the callback
 * registered for each action.
 */
public class DataCache {

    private static final String TAG = "@CyroRel.DataCache";
    /**
     * Created eagerly, so there is exactly one instance for the whole process.
     */
    private static final DataCache instance = new DataCache();

    /** hostAbroad is the billing server; hostCashierAbroadWeb the cashier web page. */
    public HostParams hostParams = new HostParams();
    {
        // HttpSession reads hostAbroad when a request is sent, so changing it affects only
        // requests not yet sent.
        hostParams.hostAbroad = "http://billing.example";
        hostParams.hostCashierAbroadWeb = "http://billing.example/cashier";
    }

    public String gameId;
    public boolean isSandbox;
    /**
     * These defaults apply until the matching BillingService setter is called.
     */
    public BillingLanguage language = BillingLanguage.ENGLISH;
    public BillingVersion version = BillingVersion.GOOGLE;
    public BillingLoginCallbackType loginCallbackType = BillingLoginCallbackType.NORMAL;
    public boolean twitterBtnShow;
    public boolean visitorBtnShow;
    public boolean bindAccountHome;
    public boolean overseasMigrationHome;
    /** Set by the game: its account id, server and role; gameLogin between loginSuccess and loginFail/logout. */
    public String accountId;
    public String serverId;
    public String roleId;
    public String roleName;
    public boolean gameLogin;

    public BlackDialogAccount blackDialogAccount;
    /** The order being paid, and the orders createOrderAbroad made (order number → its parameters). */
    public ImportParams importParams = new ImportParams();
    public PaymentParams paymentParams = new PaymentParams();
    /**
     * Entries are added by createOrderAbroad and read by paymentAbroad.
     */
    public final Map<String, ImportParams> orders = new HashMap<>();

    /**
     * Each action has one callback, and a later setCallback replaces the earlier one.
     */
    private final Map<String, BillingCallback> callbacks = new HashMap<>();

    public static class ImportParams {
        public String order;
        public String productId;
        public int platformId;
    }

    public static class PaymentParams {
        public int platformId;
    }

    public static DataCache getInstance() {
        return instance;
    }

    public void setCallback(String action, BillingCallback callback) {
        callbacks.put(action, callback);
    }

    /**
     * Delivers a result to the callback registered for the action; none registered, it is dropped.
     */
    public void setImportParamsCallBack(int code, String action, String[] args) {
        // Only the action and code are logged; the args are not.
        Log.d(TAG, "callback " + action + " code=" + code);
        BillingCallback callback = callbacks.get(action);
        if (callback != null) {
            callback.onResult(code, action, args);
        }
    }
}
