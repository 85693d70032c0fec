package com.tortetro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.snail.vk.DownLoadImageListener;
import com.snail.vk.ImageUtil;
import com.snail.vk.VkUtil;
import com.tortetro.anysdk.BaseApplication;
import com.tortetro.anysdk.MainActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSignInActivity;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/**
 * VK sign-in, sharing, friends lists and image downloads, reached through PlatformManager as the
 * game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class VKShareManagerTest {

    private final String server = LocalServer.get().baseUrl();
    private final PlatformManager platform = new PlatformManager();
    private Activity activity;

    @Before
    public void setUp() {
        // VKSdk keeps its session across tests in one process, so each test starts signed out.
        VKSdk.logout();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VKShareManager.getInstance().initVK(activity, "1234567");
    }

    /** Starts the sign-in through a not signed-in friends request and answers it as VK would. */
    private void signIn(String appFriends) {
        platform.requestVkFriendsList(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // The "friends" and "app_friends" extras become the two friends lists sent to Unity later.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", "1001").putExtra("access_token", "tok").putExtra("secret", "sec")
                .putExtra("first_name", "Ivan").putExtra("last_name", "Petrov")
                .putExtra("friends", "1002,1003").putExtra("app_friends", appFriends));
        assertTrue(VKSdk.isLoggedIn());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This waits at most 250 × 20 ms ≈ 5 s. The sleep comes first so background work can post
        // its result before idling.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The check after the loop makes a timeout fail the test.
        assertTrue(done.getAsBoolean());
    }

    /** The data of the first Unity message for method since the last call. */
    private static String sent(String method) throws Exception {
        List<String> data = new ArrayList<>();
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                // The surrounding quotes keep one method name from matching a longer one.
                if (item.msg.contains("\"method\":\"" + method + "\"")) {
                    data.add(item.msg.substring(item.msg.indexOf('{')));
                    return true;
                }
            }
            return false;
        });
        // Clearing the log means the next call for the same method sees only newer messages. It
        // also drops every other tag's lines.
        ShadowLog.clear();
        return new JSONObject(data.get(0)).getString("data");
    }

    private AlertDialog shareDialog() throws InterruptedException {
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag("VK_SHARE_DIALOG");
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("VK_SHARE_DIALOG")).getDialog();
    }

    /**
     * The share result codes seen in these tests are 1 posted, 2 cancelled and 0 failed.
     */
    @Test
    public void shareShowsDownloadedImageAndPosts() throws Exception {
        signIn("1003");
        platform.onVKShare(activity, "Title", "Come play", server + "/vk_share.png", "https://vk.com/game");
        AlertDialog dialog = shareDialog();
        // The message is "<text>\n<title> <link>".
        assertEquals("Come play\nTitle https://vk.com/game", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1", sent("vkShareResultCallBack"));
    }

    @Test
    public void appStartWakesUpSavedSession() {
        signIn("1003");
        SharedPreferences prefs = activity.getApplication().getSharedPreferences("com.vk.sdk", 0);
        String saved = prefs.getString("access_token", null);
        VKSdk.logout();
        prefs.edit().putString("access_token", saved).commit();
        BaseApplication.getInstance(activity.getApplication()).onCreate();
        assertEquals("1001", VKAccessToken.currentToken().userId);
    }

    @Test
    public void shareCancelAndErrorAreReported() throws Exception {
        signIn("1003");
        platform.onVKShare(activity, "Title", "Come play", server + "/vk_share.png", "https://vk.com/game");
        shareDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("2", sent("vkShareResultCallBack"));

        platform.onVKShare(activity, "Title", "Come play", server + "/vk_share.png", "https://vk.com/game");
        AlertDialog dialog = shareDialog();
        // Signing out while the dialog is showing makes the post fail, so the code is 0.
        VKSdk.logout();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("0", sent("vkShareResultCallBack"));
    }

    @Test
    public void notSignedInShareOnlyStartsSignIn() throws Exception {
        // While signed out, a share only starts sign-in. Cancelling leaves the user signed out and
        // shows no share dialog.
        platform.onVKShare(activity, "Title", "Come play", server + "/vk_share.png", "https://vk.com/game");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VKSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VKSdk.isLoggedIn());
        assertNull(activity.getFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
    }

    @Test
    public void friendListsComeFromSignIn() throws Exception {
        signIn("1003");
        platform.requestVkFriendsList(activity);
        // count and items come from the "friends" extra "1002,1003". The installed list comes from
        // "app_friends".
        assertEquals("{\"count\":2,\"items\":[1002,1003]}", sent("vkRequsetFriendsListCallBack"));
        platform.requestVkInstallFriendsList(activity);
        assertEquals("1003", sent("vkOnRequsetInstallFriendsListCallBack"));
    }

    @Test
    public void noAppFriendsGivesEmptyList() throws Exception {
        signIn("");
        platform.requestVkInstallFriendsList(activity);
        assertEquals("", sent("vkOnRequsetInstallFriendsListCallBack"));
    }

    @Test
    public void applyFriendSendsRequest() throws Exception {
        signIn("1003");
        platform.applyVkFriends(activity, "Invite", "1002");
        // Success gives "1,<digits>".
        assertTrue(sent("vkApplyFriendsCallBack").matches("1,\\d+"));
    }

    @Test
    public void applyNonFriendOrOfflineFails() throws Exception {
        signIn("1003");
        // Someone outside the friends list gets "2,", and so does a friend while there is no
        // active network.
        platform.applyVkFriends(activity, "Invite", "9999");
        assertEquals("2,", sent("vkApplyFriendsCallBack"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        platform.applyVkFriends(activity, "Invite", "1002");
        assertEquals("2,", sent("vkApplyFriendsCallBack"));
    }

    @Test
    public void downloadSavesUnderDownloadImages() throws Exception {
        platform.downLoadImgFile(activity, "pic.png", server + "/vk_share.png");
        // Success gives "0,<name>,<path>". A path the server doesn't know gives "1,,".
        String[] data = sent("vkOnRequsetDownLoadFileCallBack").split(",");
        assertEquals("0", data[0]);
        assertEquals("pic.png", data[1]);
        assertTrue(data[2].endsWith("/Download/Images/pic.png"));
        assertArrayEquals(Files.readAllBytes(new File("examples/vk_share.png").toPath()),
                Files.readAllBytes(new File(data[2]).toPath()));

        platform.downLoadImgFile(activity, "none.png", server + "/none.png");
        assertEquals("1,,", sent("vkOnRequsetDownLoadFileCallBack"));
    }

    @Test
    public void vkUtilSharesLocalImageAndJoinsAndLeavesGroups() throws Exception {
        signIn("1003");
        List<String> results = new ArrayList<>();
        VkUtil vkUtil = new VkUtil(activity, "", new VkUtil.VKRequestCallback() {
            public void onComplete(int callType, VKResponse response) {
                results.add(callType + " " + response.json);
            }

            public void onError(int callType, VKError error) {
                results.add(callType + " error");
            }

            public void onProgress(int callType, VKRequest.VKProgressType type, long loaded, long total) {
            }

            public void attemptFailed(int callType, VKRequest request, int attempt, int total) {
                results.add(callType + " failed");
            }
        });
        // Each wait keeps the calls in order. The callType (7, 8, 9) comes back unchanged, and
        // leaving a group twice ends in onError.
        vkUtil.groupJoin(7, "42");
        waitFor(() -> results.size() == 1);
        vkUtil.groupLeave(8, "42");
        waitFor(() -> results.size() == 2);
        vkUtil.groupLeave(9, "42");
        waitFor(() -> results.size() == 3);
        assertEquals("[7 {\"response\":1}, 8 {\"response\":1}, 9 error]", results.toString());

        File image = new File(activity.getFilesDir(), "local.png");
        Files.copy(new File("examples/vk_share.png").toPath(), image.toPath());
        vkUtil.shareLocalImage(image.getPath(), "Local", "Title", "https://vk.com/game", null);
        assertEquals("Local\nTitle https://vk.com/game", shadowOf(shareDialog()).getMessage().toString());
    }

    @Test
    public void imageUtilReusesCachedFileAndDeletes() throws Exception {
        // Two show calls need only one dismiss here.
        ImageUtil.initUtil(activity, "Loading");
        ImageUtil.showDialog();
        ImageUtil.showDialog();
        ImageUtil.dismissDialog();
        List<String> paths = new ArrayList<>();
        DownLoadImageListener listener = new DownLoadImageListener() {
            public void OnDownLoadImageSuccess(String path) {
                paths.add(path);
            }

            public void OnDownLoadImageFailure(String msg) {
                paths.add("failed " + msg);
            }
        };
        ImageUtil.downLoadImage(server + "/vk_share.png", listener);
        waitFor(() -> paths.size() == 1);
        File cached = new File(paths.get(0));
        assertTrue(cached.exists());
        // a second URL with the same last segment is answered from the cached file, not the server
        ImageUtil.downLoadImage(server + "/missing/vk_share.png", listener);
        waitFor(() -> paths.size() == 2);
        assertEquals(paths.get(0), paths.get(1));
        ImageUtil.deleteBitmap(cached.getPath());
        assertFalse(cached.exists());

        // a download cut off mid-way fails and leaves no partial file to be taken as cached
        LocalServer.get().handle("/cut/", exchange -> {
            // A length of 0 means a body of unknown length. After 10 bytes the connection drops.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        ImageUtil.downLoadImage(server + "/cut/vk_share.png", listener);
        waitFor(() -> paths.size() == 3);
        // The cache was emptied above and this path is unknown to the server, so only a kept
        // partial file could make this succeed.
        ImageUtil.downLoadImage(server + "/missing/vk_share.png", listener);
        waitFor(() -> paths.size() == 4);
        assertTrue(paths.toString(), paths.get(2).startsWith("failed") && paths.get(3).startsWith("failed"));
    }
}
