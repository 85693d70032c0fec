package com.tortetro.mobilesdk.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.snail.mobilesdk.collect.action.ActionLog;
import com.tortetro.anysdk.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import server.LocalServer;

/** Starts the app and MainActivity as Android does and gives Unity's side of the talk. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * One server serves the whole run; tests add handlers under their own paths.
     */
    protected final LocalServer server = LocalServer.get();
    protected final String base = server.baseUrl();
    protected MainActivity activity;
    private int mark;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startGame() {
        // The handler is saved before the app starts so that anything the app or a test installs
        // is undone after each test.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MobileSDKUtil.initMobile("Game", false);
        ActionLog.sUrl = base + "/actionimp.json";
        // The server's post list grows across tests. The count taken here lets posts() return only
        // this test's posts.
        mark = server.posts().size();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (5 s at most). */
    protected static void await(Callable<Boolean> cond) throws Exception {
        // Idling before each check runs main-thread work, and the sleep lets background threads
        // move on. 100 × 50 ms gives about 5 s.
        for (int i = 0; i < 100; i++) {
            idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The data of the newest Unity message of that method, null when none came. */
    protected static String unity(String method) throws Exception {
        String data = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Unity lines carry a prefix before the JSON. A line under this tag with no '{' makes
            // this throw.
            JSONObject msg = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
            if (method.equals(msg.getString("method"))) {
                // The loop does not stop at the first match, so the last match, which is the
                // newest, wins.
                data = msg.getString("data");
            }
        }
        return data;
    }

    protected static String awaitUnity(final String method) throws Exception {
        await(() -> unity(method) != null);
        // This reads again after the wait because a newer message may have come in.
        return unity(method);
    }

    /** POSTs the server got since the test began, each "path body". */
    protected List<String> posts() {
        List<String> all = server.posts();
        // The copy detaches the result from the server's list, which keeps growing.
        return new ArrayList<>(all.subList(mark, all.size()));
    }

    protected List<String> posts(String path) {
        List<String> found = new ArrayList<>();
        for (String post : posts()) {
            // The trailing space stops "/a" from matching posts to "/ab".
            if (post.startsWith(path + " ")) {
                found.add(post.substring(path.length() + 1));
            }
        }
        return found;
    }

    /** Serves text at a new path and gives its URL. */
    protected String serve(String text) {
        String path = "/t/" + UUID.randomUUID();
        server.handle(path, ex -> LocalServer.reply(ex, 200, text));
        return base + path;
    }

    protected File write(File file, String text) throws IOException {
        // This creates folders such as "sub/" and the folder() directory, which folder() itself
        // never creates.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    protected File folder() {
        // Each call gives a new, not yet created path under the files dir.
        return new File(activity.getFilesDir(), "game" + UUID.randomUUID());
    }
}
