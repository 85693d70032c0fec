/*
 * Reads and changes screen brightness at two levels: the system-wide setting, which needs the
 * WRITE_SETTINGS permission, and the current window's own override. The activity given to
 * getInstance is held in a static field that every method uses, so each getInstance call points
 * the shared object at a new activity. Writing the system level first switches automatic
 * brightness off, asking for the permission through PermissionUtils when it is not held. The
 * window methods need no permission.
 */
package com.tortetro.anysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BrightnessUtils {
    private static BrightnessUtils mBrightnessUtils;
    private static Activity mActivity;
    private static String permission = Manifest.permission.WRITE_SETTINGS;

    private BrightnessUtils() {
    }

    public static BrightnessUtils getInstance(Activity activity) {
        // Replaced on every call, even when the instance already exists.
        BrightnessUtils.mActivity = activity;
        if (BrightnessUtils.mBrightnessUtils == null) {
            BrightnessUtils.mBrightnessUtils = new BrightnessUtils();
        }
        return BrightnessUtils.mBrightnessUtils;
    }

    public void setScreenManualMode() {
        ContentResolver cr = mActivity.getContentResolver();
        if (!PermissionUtils.checkPermissionGranted(mActivity, permission)) {
            // When the permission is missing, the mode change runs later inside this listener,
            // after PermissionActivity reports the user's answer; this method itself returns at
            // once.
            PermissionUtils.requestPermission(mActivity, permission, new PermissionListener() {
                @Override
                public void onGranted(String permission) {
                    ContentResolver cr = mActivity.getContentResolver();
                    try {
                        int mode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
                        // Only automatic mode is switched to manual; a manual mode is left as it
                        // is, and a missing setting is logged and skipped.
                        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied(String permission) {
                    Toast.makeText(mActivity, "您拒绝了访问系统设置权限，将无法设置屏幕亮度！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                int mode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
                if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public int getScreenBrightness() {
        // Returned when the setting cannot be read; levels use the 0 to 255 scale that the window
        // methods convert from and to.
        int defVal = 125;
        return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, defVal);
    }

    public void setScreenBrightness(int brightness) {
        // When the permission has to be requested, this returns before the mode changes; the
        // level is written only once the permission is held.
        setScreenManualMode();
        if (!PermissionUtils.checkPermissionGranted(mActivity, permission)) {
            return;
        }
        ContentResolver contentResolver = mActivity.getContentResolver();
        // Negative levels are written as 0 through selectBrightness; all other values are written
        // as given.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, selectBrightness(brightness));
    }

    public void setWindowBrightness(int brightness) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes a fraction rather than a level: 255 gives 1.0 and 51 gives 0.2.
        lp.screenBrightness = selectBrightness(brightness) / 255f;
        window.setAttributes(lp);
    }

    public int getWindowBrightness() {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int brightness;
        // Only BRIGHTNESS_OVERRIDE_NONE means the window holds no explicit level, so the system
        // setting is used; 0 and 1 are the zero and full levels set here.
        if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            brightness = getScreenBrightness();
        } else {
            // The cast drops any fraction, so an override of 0.5 reads back as 127.
            brightness = (int) (lp.screenBrightness * 255);
        }
        return brightness;
    }

    /**
     * Raises negative values to 0 and returns every other value unchanged, so -10 gives 0 and 300
     * gives 300.
     */
    private int selectBrightness(int value) {
        if (value < 0) {
            value = 0;
        }
        return value;
    }
}
