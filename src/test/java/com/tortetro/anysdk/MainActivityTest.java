package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverel.message.SnailAnySDKForUnity;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the last message logged under the "Unity" tag, or null when none was logged; callers
     * read its third space-separated field as the payload.
     */
    static String lastUnityMessage() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Sends a down and an up at the same point, and returns only whether the down was consumed,
     * since that decides whether the player sees the touch.
     */
    private static boolean tap(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        boolean consumed = activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        return consumed;
    }

    @Test
    public void startsUnityPlayerWithSplashThatTheStaticHideRemoves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertTrue(player.getChildAt(0) instanceof ImageView);
        // The fill-after flag keeps the splash at its end state until it is removed.
        assertTrue(player.getChildAt(0).getAnimation().getFillAfter());
        assertEquals(0, UnitySplashSDK.getInstance().deltaSplashPlayTime());

        // The sleep makes the measured splash time at least 20 ms.
        Thread.sleep(20);
        MainActivity.hideSplash();
        // The removal takes effect only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.getChildCount());
        assertTrue(UnitySplashSDK.getInstance().deltaSplashPlayTime() >= 20);
    }

    @Test
    public void secondTapInsideTheIntervalSkipsTheVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SnailAnySDKForUnity.initGameMessageObject("GameRoot");
        // 30 is the hint's text size and "Intro" the data sent to Unity on close, both checked
        // below; the later 1100 ms sleep is chosen to pass the tap interval.
        CloseCGVideo.setCloseCGVideo(1000, 4000, 30, "tap to skip", 0, "Intro");
        // These arguments give the CENTER gravity asserted below.
        CloseCGVideo.setToastLocation(2, 5, 6);

        // Before the video is marked as started, taps reach the player and no hint is shown.
        assertFalse(tap(activity));
        assertEquals(0, ShadowToast.shownToastCount());

        CloseCGVideo.setCGStart(true);
        assertTrue(tap(activity));
        assertEquals("tap to skip", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(30f, ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getTextSize(), 0.01);
        // too fast: the hint shows again, and the player still gets no touch
        assertTrue(tap(activity));
        assertEquals(2, ShadowToast.shownToastCount());

        // Once the interval has passed, the next tap closes the video: Unity gets onCloseCGVideo
        // with the name, and the start-to-end flag is cleared.
        Thread.sleep(1100);
        tap(activity);
        assertEquals("{\"method\":\"onCloseCGVideo\",\"data\":\"Intro\"}", lastUnityMessage().split(" ", 3)[2]);
        assertFalse(CloseCGVideo.getCGStartToEnd());
    }

    @Test
    public void focusGivesImmersiveFlagsAndLossGivesFullscreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gaining focus sets the sticky immersive UI flags, and losing it falls back to the
        // fullscreen window flag.
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        activity.onWindowFocusChanged(false);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
