// Stand-in for the AppsFlyer SDK: records each call and event, printing it and logging it under tag AppsFlyer.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;
    private String devKey;
    private String currencyCode;
    private AppsFlyerConversionListener listener;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    private static void record(String line) {
        System.out.println(line);
        Log.i("AppsFlyer", line);
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        listener = conversionListener;
        record("AppsFlyer init " + key + " " + context.getPackageName());
        return this;
    }

    public void startTracking(Application application) {
        if (devKey == null || devKey.isEmpty()) {
            listener.onConversionDataFail("no dev key");
            return;
        }
        record("AppsFlyer start " + application.getPackageName());
    }

    public void setCurrencyCode(String code) {
        currencyCode = code;
        record("AppsFlyer currency " + code);
    }

    public void sendPushNotificationData(Activity activity) {
        record("AppsFlyer push data " + activity.getIntent().getExtras());
    }

    public void sendDeepLinkData(Activity activity) {
        record("AppsFlyer deep link " + activity.getIntent().getData());
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        record("AppsFlyer event " + name + " " + new TreeMap<>(values) + " " + currencyCode);
    }
}
