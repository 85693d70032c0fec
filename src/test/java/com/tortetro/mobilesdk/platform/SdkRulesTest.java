package com.tortetro.mobilesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;

import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

import server.LocalServer;

/** The rules and error paths behind the jobs. */
public class SdkRulesTest extends SdkTestBase {

    /**
     * With a limit of 2, only sub/new.log (1024 chars) goes in. Adding old.log (2048 chars) would
     * pass the limit, so the newer file is taken and the older one is left out.
     */
    @Test
    public void zipTakesNewestFilesWithinTheSize() throws Exception {
        File dir = folder();
        // The times are set after writing so the write cannot overwrite them. Only these
        // timestamps (1000 ms against 2000 ms) decide which file counts as newest.
        write(new File(dir, "old.log"), new String(new char[2048])).setLastModified(1000);
        write(new File(dir, "sub/new.log"), new String(new char[1024])).setLastModified(2000);
        String zip = FileUtil.zipFile(dir.getPath(), 2);
        // The archive is written beside the folder, named after it with ".zip" added.
        assertEquals(dir.getPath() + ".zip", zip);
        try (ZipFile file = new ZipFile(zip)) {
            assertEquals(1, file.size());
            // Entry names are relative to the folder and keep the "sub/" part.
            assertEquals("sub/new.log", file.entries().nextElement().getName());
        }
        // A limit of 0 gives "" and removes the zip already lying at that path.
        assertEquals("", FileUtil.zipFile(dir.getPath(), 0));
        assertFalse(new File(zip).exists());
    }

    /**
     * The two calls set up one catcher that still honours the later flag. Each crash reaches the
     * earlier handler once and writes one report that carries the provider line.
     */
    @Test
    public void catcherIsInstalledOnceAndNamesTheOperatorWhenAsked() throws Exception {
        AtomicInteger old = new AtomicInteger();
        // This must be set before the catcher is installed so there is a previous handler to pass
        // crashes on to. SdkTestBase puts the real one back after the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> old.incrementAndGet());
        File game = folder();
        MobileSDKUtil.crashInitExceptionCatcherNew("g", "c", "1", false, game.getPath());
        MobileSDKUtil.crashInitExceptionCatcherNew("g", "c", "1", true, game.getPath());
        // The handler is called directly, not by throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("x"));
        assertEquals(1, old.get());
        File[] reports = new File(game, "crash").listFiles();
        assertEquals(1, reports.length);
        String report = new String(java.nio.file.Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report.contains("\nprovider="));
        // 1.61 is the app's own version, not the "1" passed in. The upgrade tests compare against
        // it: 1.61.1 is newer and 1.60.9 is not.
        assertTrue(report.contains("version=1.61\n"));
    }

    /**
     * A plain update's confirm button opens the store page and keeps the game running. A forced
     * one (isforce, newer 1.61.1) closes the dialog, starts nothing and still does not finish the
     * activity.
     */
    @Test
    public void upgradeConfirmFollowsUpdateTypeAndForce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        MobileSDKUtil.checkNewVersion(base + "/upgrade.json");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.evsavia.conquest", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        // Without the reset, the await below would find the dialog already clicked.
        ShadowAlertDialog.reset();
        MobileSDKUtil.checkNewVersion(serve("{\"appversion\":\"1.61.1\",\"isforce\":true,\"apppath\":\"http://127.0.0.1/a.apk\",\"appvinfo\":\"\"}"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /**
     * Unity gets "true,<message>" for an answer missing its other fields, a path the server
     * doesn't know, and a version older than the app's. The "upgrade" key stays unset after all
     * three.
     */
    @Test
    public void upgradeCheckFailuresTellUnity() throws Exception {
        MobileSDKUtil.checkNewVersion(serve("{\"appversion\":\"2.0\"}"));
        assertEquals("true,The update check answer could not be read.", awaitUnity("onCheckNewVersion"));
        MobileSDKUtil.checkNewVersion(base + "/none.json");
        await(() -> unity("onCheckNewVersion").contains("Network error"));
        MobileSDKUtil.checkNewVersion(serve("{\"appversion\":\"1.60.9\",\"isforce\":true,\"apppath\":\"p\",\"appvinfo\":\"i\"}"));
        await(() -> unity("onCheckNewVersion").contains("latest"));
        assertEquals("nope", CommonUtil.getString("upgrade", "nope"));
    }

    @Test
    public void serverErrorFailsTheUpload() throws Exception {
        // nanoTime keeps the path unique because the shared server keeps its handlers from test to
        // test.
        String url = base + "/t/fail" + System.nanoTime();
        server.handle(url.substring(base.length()), ex -> LocalServer.reply(ex, 500, "busy"));
        File log = write(new File(folder(), "a.log"), "x");
        MobileSDKUtil.uploadLogFile(url, log.getPath(), "tok", 8);
        // The data is "false,<exception>,<the 8 passed in>", so the caller's number comes back
        // even on failure.
        assertEquals("false,java.io.IOException: HTTP 500 busy,8", awaitUnity("onUploadLogFile"));
    }

    /**
     * A watcher that is stopped before it ever runs fires nothing, even once a listed package is
     * installed and 10 s pass. A process matched through its package list is named by the package
     * ("com.speed"), not by the process name "com.speed:remote".
     */
    @Test
    public void watcherFindsRunningAppsAndStops() throws Exception {
        MobileSDKUtil.startIllegalAppWatcher(new String[]{"com.cheat"}, null);
        MobileSDKUtil.stopIllegalAppWatcher();
        idle();
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        // This runs any delayed watcher work that a live watcher would have scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setProcesses(process("com.speed:remote", 400, "com.speed"));
        MobileSDKUtil.startIllegalAppWatcher(null, new String[]{"com.speed"});
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("com.speed "));
    }

    @Test
    public void clearingEndsOnlyOtherBackgroundProcesses() throws Exception {
        ActivityManager.RunningAppProcessInfo own = process("com.evsavia.conquest", 100, "com.evsavia.conquest");
        // process() gives every entry pid 4242, so this entry needs the real pid to count as this
        // process.
        own.pid = Process.myPid();
        setProcesses(own, process("com.music", 125, "com.music"), process("com.old", 400, "com.old", "com.old2"));
        MobileSDKUtil.clearBackgroundProcess();
        idle();
        assertEquals("true,1,0", unity("onClearBackgroundProcessFinish"));
    }

    @Test
    public void fingerPrintsAreDigestsOfTheSigningCertificate() throws Exception {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageInfo("com.evsavia.conquest", 0);
        // This replaces the installed package's signatures with one known 3-byte certificate.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(pm).installPackage(info);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(new byte[]{1, 2, 3})) {
            md5.append(md5.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        assertEquals(md5.toString(), MobileSDKUtil.getMD5FingerPrint());
        assertEquals(59, MobileSDKUtil.getSHA1FingerPrint().length());
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance, String... pkgs) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 4242, pkgs);
        info.importance = importance;
        return info;
    }

    private void setProcesses(ActivityManager.RunningAppProcessInfo... processes) {
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>(Arrays.asList(processes)));
    }
}
