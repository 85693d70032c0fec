package com.pelverel.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityMessagesTest {

    /**
     * This throws IndexOutOfBoundsException when nothing has been logged under "Unity".
     */
    private static String last() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void callbacksReachTheGameObjectAsMethodAndCommaJoinedData() {
        SnailAnySDKForUnity.initGameMessageObject("GameRoot");
        // An empty name is ignored, and messages keep going to GameRoot.
        SnailAnySDKForUnity.initGameMessageObject("");
        SnailAnySDKForUnity.getInstance().onLoginSuccess("name", "42", "t,o,k");
        // Commas inside one field become "$$$" so the comma-joined data still splits right:
        // "t,o,k" becomes "t$$$o$$$k".
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onLoginSuccess\",\"data\":\"name,42,t$$$o$$$k\"}", last());

        SnailAnySDKForUnity.getInstance().onLoginSuccess("name", "42", null);
        // A null field becomes empty, which leaves a trailing comma.
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onLoginSuccess\",\"data\":\"name,42,\"}", last());

        SnailMobileSDKForUnity.getInstance().onUnityTrimMemoryListener(15);
        // Level 15 is sent as data "true,15".
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onUnityTrimMemoryListener\",\"data\":\"true,15\"}", last());

        UnityOnMessage.getInstance().onSendUnityMessage("onPing", new Object[0]);
        // With no args the data is a single space, not an empty string.
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onPing\",\"data\":\" \"}", last());
    }

    @Test
    public void orderNumbersUseTheAbroadEventOnThisFlavor() {
        SnailAnySDKForUnity.initGameMessageObject("GameRoot");
        SnailAnySDKForUnity.getInstance().onPaymentCreateOrderNo("A1", "+");
        // The old call reports under the abroad event name.
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onAbroadPaymentCreateOrderNo\",\"data\":\"A1,+\"}", last());
        SnailAnySDKForUnity.getInstance().onPaymentCreateOrderNoNew("A2", "Gem", 600);
        // The new variant reports under the same name and drops its third argument, 600.
        assertEquals("UnitySendMessage GameRoot.OnMessage {\"method\":\"onAbroadPaymentCreateOrderNo\",\"data\":\"A2,Gem\"}", last());
    }
}
