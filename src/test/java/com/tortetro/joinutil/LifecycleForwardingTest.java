package com.tortetro.joinutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.snail.mobilesdk.core.MobileSDK;
import com.tortetro.anysdk.abroad.application.PSDKSnailApplication;
import com.tortetro.sdk.CPlatformSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleForwardingTest {

    /** A game activity built on the SDK's activity base. */
    public static class GameActivity extends SnailAnySDKActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The create hook is called after super, the way a game activity built on this base
            // would call it.
            SnailAnySDKActivityWrapper.getInstance().callOnCreateFunction(this, savedInstanceState);
        }
    }

    @Test
    public void gameActivityEventsReachThePlatformChannel() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Initialising with the game activity lets the float view attach to that activity's
        // content view.
        CPlatformSupport.getInstance().onInit(new Object[]{game.get(), null, "false"});
        // With 1 the float view is added under the content view, where it is found by its tag.
        CPlatformSupport.controlBillingFloatView(game.get(), 1);
        assertNotNull(game.get().findViewById(android.R.id.content).findViewWithTag("cyrorel.float.view"));

        // The float view is gone after destroy only because the lifecycle events were forwarded to
        // the platform channel.
        game.pause().stop().destroy();
        assertNull(game.get().findViewById(android.R.id.content).findViewWithTag("cyrorel.float.view"));
        // the create hook and the permission result have no target on this channel: only logged
        assertTrue(ShadowLog.getLogsForTag("Util").stream().anyMatch(l -> l.msg.endsWith("callOnCreate failed")));
        // nor has a key press: it is left unhandled
        assertFalse(SnailAnySDKActivityWrapper.getInstance().callOnKeyDownFunction(game.get(), KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void callAnyMethodReturnsTheResultOfAFreshInstanceOrNull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The method is looked up by its exact parameter types: with Activity.class it is found on
        // a new instance and its result comes back.
        assertEquals(Boolean.FALSE, Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
                "callChannelhasSwitchAccount", new Class[]{Activity.class}, new Object[]{activity}));
        // No method takes Object, so null comes back rather than an exception.
        assertNull(Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
                "callChannelhasSwitchAccount", new Class[]{Object.class}, new Object[]{activity}));
        // An unknown class also yields null.
        assertNull(Util.callAnyMethod("com.tortetro.joinutil.Missing", "call", new Class[0], new Object[0]));
    }

    @Test
    @Config(application = PSDKSnailApplication.class)
    public void myCardApplicationRunsTheSameStartHooks() {
        // Robolectric builds the configured application, whose start hooks must give MobileSDK the
        // application as its context.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PSDKSnailApplication);
        assertEquals(RuntimeEnvironment.getApplication(), MobileSDK.getContext());
    }
}
