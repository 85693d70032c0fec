package com.tortetro.anysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrightnessUtilsTest {

    /**
     * Every test builds a fresh activity and hands it to getInstance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int setting(String name) {
        return Settings.System.getInt(activity.getContentResolver(), name, -1);
    }

    @Test
    public void windowBrightnessRoundTripsAndFallsBackToTheScreenSetting() {
        BrightnessUtils utils = BrightnessUtils.getInstance(activity);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        // While no window brightness is set, the getter falls back to the system screen
        // brightness.
        assertEquals(90, utils.getWindowBrightness());
        // Negative input is clamped to 0.
        utils.setWindowBrightness(-5);
        assertEquals(0, utils.getWindowBrightness());
        utils.setWindowBrightness(200);
        // Compared within 1, so the stored value need not come back exactly.
        assertEquals(200, utils.getWindowBrightness(), 1);
    }

    @Test
    public void grantedPermissionSetsScreenBrightnessInManualMode() {
        // With WRITE_SETTINGS granted, setting the screen brightness also switches automatic mode
        // to manual, so the value is not overridden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        BrightnessUtils.getInstance(activity).setScreenBrightness(180);
        assertEquals(180, BrightnessUtils.getInstance(activity).getScreenBrightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void missingPermissionIsAskedAndTheAnswerReachesTheListener() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Without the permission nothing is written, and a PermissionActivity is started with the
        // permission in its extra.
        BrightnessUtils.getInstance(activity).setScreenBrightness(180);
        assertNotEquals(180, setting(Settings.System.SCREEN_BRIGHTNESS));
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.WRITE_SETTINGS, asked.getStringExtra(PermissionActivity.PERMISSION));

        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, asked).setup().get();
        // A denial leaves the mode automatic and shows exactly one toast.
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_SETTINGS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1, ShadowToast.shownToastCount());

        // Asking for manual mode prompts again; this time a grant switches the mode and the prompt
        // finishes.
        BrightnessUtils.getInstance(activity).setScreenManualMode();
        prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_SETTINGS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(true, prompt.isFinishing());
    }
}
