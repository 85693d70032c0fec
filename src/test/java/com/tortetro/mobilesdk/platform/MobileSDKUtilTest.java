package com.tortetro.mobilesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evsavia.conquest.R;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.upgrade.UpgradeInfo;
import com.snail.mobilesdk.upgrade.UpgradeUtil;
import com.tortetro.anysdk.utils.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/** One test per job, called the way Unity calls it. */
public class MobileSDKUtilTest extends SdkTestBase {

    @Test
    public void startGivesContextAndTrimMemoryReachesUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MobileSDK.getContext());
        // Passing true sets the log level to verbose and leaves the native crash catcher off.
        MobileSDKUtil.initMobile("Game", true);
        assertEquals(LogUtil.VERBOSE, LogUtil.LEVEL);
        assertFalse(GoogleBreakpad.enable);
        MobileSDKUtil.setGamObject("Other");
        MobileSDKUtil.setActivity(activity);
        // Idling runs pending main-thread work, so the listener is in place before the trim event
        // fires.
        MobileSDKUtil.unityTrimMemoryListener();
        idle();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // TRIM_MEMORY_RUNNING_LOW is the platform value 10, reported after "true,".
        assertEquals("true,10", unity("onUnityTrimMemoryListener"));
    }

    @Test
    public void newerVersionShowsDialogAndIgnoreAnswersUnity() throws Exception {
        // The served upgrade.json carries 1.62, newer than the app's 1.61, so a dialog is shown.
        MobileSDKUtil.checkNewVersion(base + "/upgrade.json");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version found: 1.62 ,update now?\nNew heroes and bug fixes.", shadowOf(dialog).getMessage());
        // The negative button is the ignore choice, and Unity hears "true,Ignore".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("true,Ignore", unity("onCheckNewVersion"));
    }

    @Test
    public void forcedStoreUpgradeOpensStoreAndClosesGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A forced upgrade with a store path: confirming opens that link and finishes the game
        // activity.
        MobileSDKUtil.checkNewVersion(serve("{\"appversion\":\"2.0\",\"isforce\":true,\"apppath\":\"market://details?id=x\","
                + "\"appvinfo\":\"big\",\"updatetype\":0}"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("please update to keep playing."));
        // A forced upgrade shows no negative button, so it cannot be dismissed.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=x", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkWithoutNewVersionTellsUnityWhy() throws Exception {
        // An equal version counts as the latest.
        MobileSDKUtil.checkNewVersion(serve("{\"appversion\":\"1.61\",\"isforce\":false,\"apppath\":\"p\",\"appvinfo\":\"i\"}"));
        assertEquals("true,This is the latest version.", awaitUnity("onCheckNewVersion"));
        // Nothing listens on port 1, so the check ends in a network error.
        MobileSDKUtil.checkNewVersion("http://127.0.0.1:1/upgrade.json");
        await(() -> unity("onCheckNewVersion").contains("Network error"));
        // An empty address is answered without any request being made.
        MobileSDKUtil.checkNewVersion("");
        idle();
        assertEquals("true,The update check address is empty.", unity("onCheckNewVersion"));
    }

    @Test
    public void checkWithoutCallbackAndUpgradeUtilListener() throws Exception {
        // The no-callback variant still shows the dialog but sends Unity nothing.
        MobileSDKUtil.checkNewVersionNoCallback(base + "/upgrade.json");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(unity("onCheckNewVersion"));
        AtomicReference<UpgradeInfo> found = new AtomicReference<>();
        // The listener gets isNew together with the parsed info; on failure isNew is false and the
        // info carries the error message.
        UpgradeUtil.checkNewVersion(base + "/upgrade.json", (isNew, info) -> found.set(isNew ? info : null));
        await(() -> found.get() != null);
        assertEquals("1.62", found.get().getAppVersion());
        assertEquals("market://details?id=com.evsavia.conquest", found.get().getAppPath());
        assertEquals(0, found.get().getUpdateType());
        AtomicReference<String> failed = new AtomicReference<>();
        UpgradeUtil.checkNewVersion("http://127.0.0.1:1/upgrade.json", (isNew, info) -> failed.set(isNew + "," + info.getMessage()));
        await(() -> failed.get() != null);
        assertTrue(failed.get(), failed.get().startsWith("false,Network error"));
    }

    @Test
    public void eventsGoToBothCollectionChannels() throws Exception {
        File game = folder();
        write(new File(game, "log.txt"), "loading failed");
        // The game folder holds log.txt, so the login post below can attach the folder as a zip.
        MobileSDKUtil.crashInitExceptionCatcherNew("7", "chName", "ch1", false, game.getPath());
        MobileSDKUtil.dataCollectInit(base + "/", false);
        MobileSDKUtil.actionInit(7, "ch1");
        // Activating twice still yields one activate post.
        MobileSDKUtil.actionActivate();
        MobileSDKUtil.actionActivate();
        MobileSDKUtil.actionLogin("acc", "role", 3, "10.0.0.3", false, 12);
        MobileSDKUtil.actionCreateRole("hero", 4, true);
        MobileSDKUtil.actionLoadResource(true, 9);
        MobileSDKUtil.actionOnStart();
        MobileSDKUtil.actionOnStop();
        MobileSDKUtil.enterGame();
        MobileSDKUtil.actionExit(30);
        MobileSDKUtil.sendDeviceFrame(60);
        MobileSDKUtil.initChannelSDK();
        MobileSDKUtil.engineStart();
        MobileSDKUtil.updateResSuccess();
        MobileSDKUtil.actionLaunch();
        // Waits until both channels have their posts; the legacy channel is checked only by count.
        await(() -> posts("/api/comm/appStart").size() == 1 && posts("/actionimp.json").size() == 12);
        List<String> legacy = posts("/actionimp.json");
        // Before the login, the legacy posts carry server_id 0; after it they carry the login's
        // server 3, time and names.
        assertTrue(legacy.get(0).startsWith("game_id=7&server_id=0&act_id=30&act_result=0"));
        assertTrue(legacy.get(1).startsWith("game_id=7&server_id=3&act_id=2&act_result=0&act_time=12&acount=acc&role_name=role&"));
        // The channel id is placed between pipes in the legacy body.
        assertTrue(legacy.get(1).contains("|ch1|"));
        assertEquals(1, posts("/api/comm/activate").size());
        // On the newer channel the login carries the server, address and time as JSON, plus the
        // zipped game folder.
        String login = posts("/api/comm/login").get(0);
        assertTrue(login, login.matches("params=\\{.*\"serverId\":3,\"serverIp\":\"10.0.0.3\",\"actTime\":12,\"actResult\":0}"
                + "&file=@game.*\\.zip\\(\\d+ bytes\\)"));
        // The body is URL-encoded JSON: %7B%22 is {".
        assertTrue(posts("/api/comm/loadSrc").get(0).startsWith("params=%7B%22gameId%22%3A7"));
        for (String path : new String[]{"createRole", "intoGame", "logoutGame", "frame"}) {
            assertEquals(path, 1, posts("/api/comm/" + path).size());
        }
    }

    @Test
    public void actionEventsAndAdsPost() throws Exception {
        MobileSDKUtil.dataCollectInit(base, true);
        MobileSDKUtil.actionInit(7, "ch1");
        MobileSDKUtil.actionLogin("acc", "role", 3, "10.0.0.3", true, 1);
        MobileSDKUtil.adsOnStart(base + "/ads", "site 1", 2);
        MobileSDKUtil.adsEvent(base + "/ads", "site 1", "click", 2);
        MobileSDKUtil.adsOnStop(base + "/ads", "site 1", 2);
        MobileSDKUtil.actionOnStart();
        idle();
        // Before ActionLog.launch this event is accepted; after it the same call returns false.
        assertTrue(ActionLog.sgpEvent(5));
        ActionLog.launch();
        assertFalse(ActionLog.sgpEvent(6));
        await(() -> posts("/ads").size() == 3 && posts("/v2/api/client/action").size() == 1);
        assertTrue(posts("/v2/api/client/action").get(0).contains("%22userAccount%22%3A%22acc%22"));
        assertTrue(posts("/v2/api/client/action").get(0).contains("%22actTime%22%3A0%2C")); // seconds since the start
        // Ads bodies are form-encoded, so the space in "site 1" becomes +, and events arrive in
        // call order: start, click, stop.
        assertTrue(posts("/ads").get(0).startsWith("site_id=site+1&media_type=2&event=start&duration=0&guid="));
        assertTrue(posts("/ads").get(1).contains("&event=click&"));
        assertTrue(posts("/ads").get(2).contains("&event=stop&"));
    }

    @Test
    public void crashCatcherWritesReportThenCallsOldHandler() throws Exception {
        AtomicReference<Throwable> old = new AtomicReference<>();
        // A default handler is installed first, so the catcher has a previous handler to chain to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> old.set(e));
        File game = folder();
        MobileSDKUtil.crashInitExceptionCatcher("g1", "chName", "ch1", false, game.getPath());
        MobileSDKUtil.crashSetRoleName("hero");
        MobileSDKUtil.crashSetAccount("acc");
        MobileSDKUtil.crashSetSceneId("5");
        idle();
        // The crash is thrown on the main thread and rethrown by idle; fail() proves that it was.
        MobileSDKUtil.crashTestJava();
        try {
            idle();
            fail();
        } catch (RuntimeException e) {
            // The exception is passed to the catcher installed as the default handler, which
            // writes the report and then calls the previous handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        assertEquals("测试 java 崩溃上传", old.get().getMessage());
        File[] reports = new File(game, "crash").listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // The report lists these fields one per line, in this order.
        assertTrue(report, report.contains("game=g1\nchannel=chName\nchannelId=ch1\nrole=hero\naccount=acc\nscene=5\n"));
        assertTrue(report.contains("RuntimeException: 测试 java 崩溃上传"));

        MobileSDKUtil.isOpenGoogleBreakpad(true);
        assertTrue(GoogleBreakpad.enable);
        // With the native catcher enabled, the native test crash surfaces here as an Error naming
        // SIGSEGV.
        MobileSDKUtil.crashTestNative();
        try {
            idle();
            fail();
        } catch (Error e) {
            assertTrue(e.getMessage().contains("SIGSEGV"));
        }
    }

    @Test
    public void updateInfoIsSentOncePerLifecycle() throws Exception {
        // Port 1 refuses the connection, so the first send fails with ConnectException.
        MobileSDKUtil.dataCollectInit("http://127.0.0.1:1", false);
        idle();
        MobileSDKUtil.sendUpdateInfo("{\"v\":1}");
        assertTrue(awaitUnity("onSendUpdateInfo").startsWith("false,java.net.ConnectException"));
        // A failed send does not count as the one send per lifecycle; after re-init the second
        // send succeeds.
        MobileSDKUtil.dataCollectInit(base, false);
        idle();
        MobileSDKUtil.sendUpdateInfo("{\"v\":2}");
        await(() -> unity("onSendUpdateInfo").startsWith("true"));
        MobileSDKUtil.sendUpdateInfo("{\"v\":3}");
        // The third send must be dropped; the sleep gives it time to arrive if it were posted.
        Thread.sleep(200);
        assertEquals(List.of("params=%7B%22v%22%3A2%7D"), posts("/api/comm/updateInfo"));
        MobileSDKUtil.sendkartunToServer(base + "/kartun", "{\"fps\":12}");
        assertEquals("true,{\"code\":1,\"path\":\"/kartun\"}", awaitUnity("onSendkartunToServer"));
        assertEquals(List.of("params=%7B%22fps%22%3A12%7D"), posts("/kartun"));
    }

    @Test
    public void logFilesAreUploaded() throws Exception {
        File game = folder();
        File log = write(new File(game, "a.log"), "line");
        // The last argument is echoed at the end of Unity's answer (3, 4, 5 …), so answers can be
        // matched to calls.
        MobileSDKUtil.uploadLogFile(base + "/upload", log.getPath(), "tok", 3);
        assertEquals("true,{\"code\":1,\"path\":\"/upload\"},3", awaitUnity("onUploadLogFile"));
        // "line" is 4 bytes.
        assertEquals(List.of("token=tok&file=@a.log(4 bytes)"), posts("/upload"));
        MobileSDKUtil.uploadLogFile(base + "/upload", game.getPath() + "/none.log", "tok", 4);
        assertEquals("false,file not found: " + game.getPath() + "/none.log,4", awaitUnity("onUploadLogFile"));
        MobileSDKUtil.uploadLogFileByZip(base + "/zip", game.getPath(), "tok", 100, 5);
        assertEquals("true,{\"code\":1,\"path\":\"/zip\"},5", awaitUnity("onUploadLogFileByZip"));
        assertTrue(posts("/zip").get(0).matches("token=tok&file=@game.*\\.zip\\(\\d+ bytes\\)"));
        // The sync variant answers before returning, so no wait is needed; a folder with nothing
        // in it gives "nothing to zip".
        MobileSDKUtil.syncUploadLogFileByZip(base + "/zip", game.getPath() + "/empty", "tok", 100, 6);
        assertTrue(unity("onSyncUploadLogFileByZip").startsWith("false,nothing to zip in "));
        MobileSDKUtil.syncUploadLogFileByZip(base + "/zip", game.getPath(), "tok", 100, 7);
        assertEquals("true,{\"code\":1,\"path\":\"/zip\"},7", unity("onSyncUploadLogFileByZip"));
    }

    @Test
    public void gettersGiveAndroidValues() throws Exception {
        assertEquals("com.evsavia.conquest", MobileSDKUtil.getAppPackage());
        assertEquals("1.61", MobileSDKUtil.getAppVersion());
        // The id is stable across calls and 36 characters long, the length of a hyphenated UUID
        // string.
        assertEquals(MobileSDKUtil.getLifeCycleId(), MobileSDKUtil.getLifeCycleId());
        assertEquals(36, MobileSDKUtil.getLifeCycleId().length());
        assertEquals(R.string.app_name, MobileSDKUtil.getResourceId("app_name", "string"));
        assertTrue(MobileSDKUtil.isInstalledFirst("com.evsavia.conquest"));
        assertFalse(MobileSDKUtil.isInstalledFirst("com.none"));
        assertTrue(MobileSDKUtil.isInstalledSecond("com.evsavia.conquest", "com.tortetro.anysdk.MainActivity"));
        assertFalse(MobileSDKUtil.isInstalledSecond("com.evsavia.conquest", "com.none.Activity"));
        assertTrue(List.of(MobileSDKUtil.getAllApps()).contains("com.evsavia.conquest"));
        assertEquals("Android", MobileSDKUtil.getOSName());
        assertEquals(Build.VERSION.RELEASE, MobileSDKUtil.getOSVersion());
        assertEquals(Build.MODEL, MobileSDKUtil.getDeviceName());
        assertEquals(Runtime.getRuntime().availableProcessors(), MobileSDKUtil.getCpuCores());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MobileSDKUtil.getScreenWidth());
        assertTrue(MobileSDKUtil.getScreenHeight() > 0 && MobileSDKUtil.getScreenSizeOfDevice() > 1);
        assertFalse(MobileSDKUtil.getCpuModel().isEmpty());
        assertEquals(Build.SUPPORTED_ABIS[0], MobileSDKUtil.getCpuFramework());
        assertFalse(MobileSDKUtil.isRoot() || MobileSDKUtil.isObox());
        assertTrue(MobileSDKUtil.isMuchPhone());
        assertFalse(MobileSDKUtil.isUpgradeInstall());
        android.provider.Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", MobileSDKUtil.getDeviceID());
        assertNotNull(MobileSDKUtil.getMacAddress());
        assertTrue(MobileSDKUtil.getTotalMemorySize() >= MobileSDKUtil.getAvailableMemorySize());
        // Before any battery broadcast there is nothing to read, so -1 is returned.
        assertEquals(-1, MobileSDKUtil.getBatteryLevel());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("temperature", 352));
        // Level 45 of scale 50 is 90 percent; the temperature 352 is in tenths of a degree, so
        // 35.2.
        assertEquals(90, MobileSDKUtil.getBatteryLevel());
        assertEquals(35.2f, MobileSDKUtil.getBatteryTemp(), 0.001);
        assertNull(MobileSDKUtil.getMD5FingerPrint());
        assertEquals("MOBILE", MobileSDKUtil.getNetworkType());
        // With no active network, the network is unavailable and the async type is NONE.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(MobileSDKUtil.isNetworkAvailable());
        MobileSDKUtil.getNetworkTypeAsync();
        assertEquals("NONE", awaitUnity("onGetNetworkTypeAsync"));
        android.media.AudioManager audio = activity.getSystemService(android.media.AudioManager.class);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 4, 0);
        assertEquals(4, MobileSDKUtil.getMusicVolume());
        assertTrue(MobileSDKUtil.getMusicMaxVolume() >= 4);
        audio.setMode(android.media.AudioManager.MODE_IN_CALL);
        assertEquals(android.media.AudioManager.MODE_IN_CALL, MobileSDKUtil.getAudioMode());
    }

    @Test
    public void permissionRequestAnswersUnity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is already granted, so the request answers true without a prompt.
        assertTrue(MobileSDKUtil.checkaHasPermission(Manifest.permission.CAMERA));
        MobileSDKUtil.requestPermission(Manifest.permission.CAMERA);
        idle();
        assertEquals("true,android.permission.CAMERA", unity("onRequestPermission"));
        assertFalse(MobileSDKUtil.checkaHasPermission(Manifest.permission.RECORD_AUDIO));
        // The new variant opens PermissionActivity; a denial answers false with the permission
        // name, and the page finishes.
        MobileSDKUtil.requestPermissionNew(Manifest.permission.RECORD_AUDIO);
        idle();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.getStringExtra(PermissionActivity.PERMISSION));
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("false,android.permission.RECORD_AUDIO", unity("onRequestPermissionNew"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void languageChoiceIsStoredAndSent() throws Exception {
        MobileSDKUtil.showSelectLanguageDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Nine languages; item 5 is fr and item 1 is zh_CN, and the choice is stored as well as
        // sent to Unity.
        assertEquals(9, shadowOf(dialog).getItems().length);
        assertTrue(shadowOf(dialog).isCancelable());
        shadowOf(dialog).clickOnItem(5);
        assertEquals("true,fr", unity("onDealSelectLanguage"));
        assertEquals("fr", MobileSDKUtil.getSelectedLanguage());
        MobileSDKUtil.showSelectLanguageDialogAtLaunch();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The launch dialog cannot be cancelled, unlike the one opened from settings.
        assertFalse(shadowOf(dialog).isCancelable());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("true,zh_CN", unity("onDealSelectLanguageAtLaunch"));
        MobileSDKUtil.setSelectedLanguage("ja");
        assertEquals("ja", MobileSDKUtil.getSelectedLanguage());
    }

    @Test
    public void clipboardBrowserInstallScanAndClear() throws Exception {
        MobileSDKUtil.putPastPadString("hello");
        FutureTask<String> pull = new FutureTask<>(MobileSDKUtil::pullPastPadString);
        new Thread(pull).start();
        await(pull::isDone);
        assertEquals("hello", pull.get());
        // a read that times out (the main thread is busy) and ends later is not taken by the next one
        FutureTask<String> late = new FutureTask<>(MobileSDKUtil::pullPastPadString);
        new Thread(late).start();
        // get() blocks this thread without running the main looper, so this read times out.
        late.get();
        // Idling lets the timed-out read finish late; the next read must still return "bye" rather
        // than that stale result.
        idle();
        MobileSDKUtil.putPastPadString("bye");
        FutureTask<String> next = new FutureTask<>(MobileSDKUtil::pullPastPadString);
        new Thread(next).start();
        await(next::isDone);
        assertEquals("bye", next.get());
        MobileSDKUtil.openBrowser("http://127.0.0.1/news");
        idle();
        assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
        File apk = write(new File(activity.getFilesDir(), "up.apk"), "apk");
        MobileSDKUtil.installApp(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A path under filesDir maps to the app's FileProvider files root, so the installer gets a
        // content URI.
        assertEquals("content://com.evsavia.conquest.fileprovider/files/up.apk", install.getDataString());
        MobileSDKUtil.scanMediaFile(apk.getPath());
        idle();
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(apk.getPath()));
        MobileSDKUtil.clearBackgroundProcess();
        idle();
        assertEquals("true,0,0", unity("onClearBackgroundProcessFinish"));
    }

    @Test
    public void illegalAppWatcherClosesGameAndPatchIsKept() throws Exception {
        MobileSDKUtil.startIllegalAppWatcher(new String[]{"com.cheat"}, new String[]{"com.speed"});
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        android.content.pm.PackageInfo cheat = new android.content.pm.PackageInfo();
        cheat.packageName = "com.cheat";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        // Five seconds of looper time lets the watcher's check see the newly installed package.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("com.cheat may not run with the game. The game will close.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The patch check stores the served upgrade info under patch_info in shared storage.
        MobileSDKUtil.checkNewPatch(base + "/upgrade.json");
        await(() -> com.snail.mobilesdk.core.util.ShareUtil.read("patch_info", "").contains("1.62"));
    }
}
