package com.tortetro.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortetro.anysdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SnailAbroadModulesTest {

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // This returns "" when the tag has no logs, so assertions compare instead of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void facebookShareResultReturnsThroughMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SnailAbroadUpdater.initFacebookShare();
        SnailAbroadUpdater.shareFacebookLinkUrl("https://example.org/game");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // A link share carries "link " followed by the URL in "content".
        assertEquals("link https://example.org/game", share.intent.getStringExtra("content"));

        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("post_id", "77"));
        assertEquals("facebook share success, postId=77", lastLog("SnailAbroadFacebook"));

        SnailAbroadUpdater.shareFacebookLocalImage(new File("examples/vk_share.png").getAbsolutePath());
        share = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(share.intent.getStringExtra("content").startsWith("photos "));
        // A cancel with no data logs cancel. A cancel with an "error" extra logs error instead.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals("facebook share cancel", lastLog("SnailAbroadFacebook"));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, new Intent().putExtra("error", "offline"));
        assertEquals("facebook share error", lastLog("SnailAbroadFacebook"));
    }

    @Test
    public void achievementsFloatViewAndAccountCleanUpGoThroughTheChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine is bound to this activity before the channel calls below.
        com.cyrorel.os.MyEngine.getEngine().init(activity);
        SnailAbroadUpdater.unLockGoogleAward("first_victory");
        // The log line ends with the achievement id followed by ']'.
        assertTrue(lastLog("Games").endsWith("first_victory]"));
        SnailAbroadUpdater.onShowAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        android.view.View content = activity.findViewById(android.R.id.content);
        SnailAbroadUpdater.controlOverseaFloatView(1);
        // The float view is found by its tag. Mode 1 adds it and mode 0 removes it.
        assertTrue(content.findViewWithTag("cyrorel.float.view") != null);
        SnailAbroadUpdater.controlOverseaFloatView(0);
        assertTrue(content.findViewWithTag("cyrorel.float.view") == null);

        com.cyrorel.data.Account account = new com.cyrorel.data.Account();
        com.cyrorel.data.AccountManager.setCurrentAccount(account);
        SnailAbroadUpdater.cleanSnailAccount();
        assertEquals(null, com.cyrorel.data.AccountManager.getCurrentAccount());
    }

    @Test
    public void mainObbIsUnpackedIntoTheAppFilesAndAMissingOneIsOnlyLogged() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SnailAbroadUpdater.abroadDownloadObb(activity);
        // Before any external dir exists, a missing obb is only logged and nothing is thrown.
        assertTrue(lastLog("SnailDownloadObb").contains("is not there"));

        // Adding an external dir gives getObbDir a writable temporary place.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(Files.createTempDirectory("sdcard").toString());
        activity.getObbDir().mkdirs();
        // This is the main expansion file name the updater looks for.
        File obb = new File(activity.getObbDir(), "main.62.com.evsavia.conquest.obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("Data/level0"));
            zip.write("level".getBytes());
        }
        SnailAbroadUpdater.abroadDownloadObb(activity);
        // Zip entries are unpacked under getFilesDir with their inner paths kept.
        assertEquals("level", new String(Files.readAllBytes(new File(activity.getFilesDir(), "Data/level0").toPath())));
        assertFalse(lastLog("SnailDownloadObb").contains("failed"));
    }
}
