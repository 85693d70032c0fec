package com.snail.mobilesdk.collect.ads;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ad events, posted as a form to the URL the game gives: site_id, media_type, event ("start",
 * "stop" or the game's event id), duration (seconds since onStart, on stop), guid, lifespan, time.
 */
public class AdsLog {

    private static final String TAG = "AdsLog";
    private static long sStartTime;

    /**
     * The start time is kept so that the next onStop can work out the duration.
     */
    public static void onStart(String url, String siteId, int mediaType) throws UnsupportedEncodingException {
        sStartTime = System.currentTimeMillis();
        send(url, siteId, "start", mediaType, 0);
    }

    public static void onStop(String url, String siteId, int mediaType) throws UnsupportedEncodingException {
        // Duration is whole seconds: started at 1,000,000 ms and stopped at 1,065,500 ms gives 65.
        // A stop without a start gives 0.
        long duration = sStartTime == 0 ? 0 : (System.currentTimeMillis() - sStartTime) / 1000;
        // The reset makes a second stop report 0.
        sStartTime = 0;
        send(url, siteId, "stop", mediaType, duration);
    }

    public static void event(String url, String siteId, String eventId, int mediaType) throws UnsupportedEncodingException {
        send(url, siteId, eventId, mediaType, 0);
    }

    private static void send(String url, String siteId, String event, int mediaType, long duration)
            throws UnsupportedEncodingException {
        // siteId and event are URL-encoded. A null value is sent as the text "null".
        String body = "site_id=" + URLEncoder.encode(String.valueOf(siteId), "UTF-8")
                + "&media_type=" + mediaType
                + "&event=" + URLEncoder.encode(String.valueOf(event), "UTF-8")
                + "&duration=" + duration
                + "&guid=" + CommonUtil.getDeviceID()
                + "&lifespan=" + CommonUtil.getLifeCycleId()
                + "&time=" + System.currentTimeMillis();
        LogUtil.d(TAG, "send " + url + " " + body);
        // The result is only logged, and a failed event is not sent again.
        HttpUtil.post(url, body, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "ads event sent: " + response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "ads event failed: " + error, e);
            }
        });
    }
}
