package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.tortetro.anysdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * Plays the game's scripts and the player: starts the app, then runs a calls file line by line
 * (-Dunity.calls=FILE, default examples/start.calls). See README.md for the syntax.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    /**
     * Activities in front order, the newest last; the first one is never removed, so top() always
     * has one.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * Requests for a result that no activity of this app took; a result line answers the newest
     * first.
     */
    private final List<Object[]> pendingResults = new ArrayList<>(); // {activity, IntentForResult}
    /**
     * An activity this app launched for a result, mapped to the {requester, request} pair its
     * result goes back to when it finishes.
     */
    private final java.util.Map<Activity, Object[]> launchedFor = new java.util.HashMap<>();
    private LocalServer server;
    private int toasts;
    private Dialog lastDialog;
    /**
     * Compared by identity, so each permission request is answered once and later result lines go
     * to activity results.
     */
    private ShadowActivity.PermissionsRequest answeredPermission;
    private Object kept; // what the last Class.method line returned, as a script keeps it

    @Test
    public void run() throws Exception {
        server = LocalServer.get();
        // The app's endpoints point at the local server before MainActivity is built, so its first
        // requests already go there.
        ActionLog.sUrl = server.baseUrl() + "/actionimp.json";
        DataCache.getInstance().hostParams.hostAbroad = server.baseUrl();
        DataCache.getInstance().hostParams.hostCashierAbroadWeb = server.baseUrl() + "/cashier";
        // Android signs every installed package (LoginVK reads the certificate); Robolectric's has none
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        // the app's process is this JVM
        org.robolectric.shadows.ShadowProcess.setPid((int) ProcessHandle.current().pid());
        stack.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        String calls = System.getProperty("unity.calls", "examples/start.calls");
        // The whole calls file is read up front; a missing file fails the test.
        for (String line : Files.readAllLines(new File(calls).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                execute(tokens(line));
                settle();
            } catch (Throwable e) {
                // Method.invoke wraps what the app throws in InvocationTargetException; unwrapping
                // puts the app's own frame on top.
                Throwable crash = e instanceof InvocationTargetException ? e.getCause() : e;
                StackTraceElement[] at = crash.getStackTrace();
                if (at.length > 0 && at[0].getClassName().equals(UnityHost.class.getName())) {
                    throw e; // the calls file is wrong, not the app
                }
                // Android hands it to the main thread's uncaught-exception handler, and the process ends
                System.out.println("crash: " + crash);
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
                return;
            }
        }
    }

    private void execute(List<String> words) throws Exception {
        String command = words.get(0);
        Activity top = top();
        if ("tap".equals(command)) {
            long now = SystemClock.uptimeMillis();
            // One tap at (10, 10), down and up at the same instant; it reaches whatever view lies
            // at that point of the front activity.
            top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        } else if ("back".equals(command)) {
            top.onBackPressed();
        } else if ("trim".equals(command)) {
            // as Android sends it: the application, then the activity in front
            RuntimeEnvironment.getApplication().onTrimMemory(Integer.parseInt(words.get(1)));
            top.onTrimMemory(Integer.parseInt(words.get(1)));
        } else if ("sleep".equals(command)) {
            long ms = Long.parseLong(words.get(1));
            // Time moves in 50 ms steps, with a real sleep so other threads can answer; 120 rounds
            // up to three steps, 150 ms, and 0 runs none.
            for (long slept = 0; slept < ms; slept += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        } else if ("click".equals(command)) {
            // Words are rejoined with single spaces and matched whole, ignoring case, so "click
            // ok" finds a button reading OK.
            String text = String.join(" ", words.subList(1, words.size()));
            View view = null;
            // A showing dialog lies over the activity, so it is searched first.
            if (lastDialog != null && lastDialog.isShowing()) {
                view = find(lastDialog.getWindow().getDecorView(), text);
            }
            if (view == null) {
                view = find(top.getWindow().getDecorView(), text);
            }
            if (view == null) {
                throw new IllegalStateException("nothing to click: " + text);
            }
            if (view.getParent() instanceof AdapterView) {
                // a list row is chosen through its list's item click
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if ("result".equals(command) && shadowOf(top).getLastRequestedPermission() != null
                && shadowOf(top).getLastRequestedPermission() != answeredPermission) {
            // the system's permission prompt is answered like an activity for result
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            int[] grants = new int[request.requestedPermissions.length];
            // -1 is the value of Activity.RESULT_OK, so "result -1" grants every requested
            // permission and any other code denies them all.
            java.util.Arrays.fill(grants, "-1".equals(words.get(1)) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if ("-1".equals(words.get(1))) {
                // Android records the player's Allow
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            answeredPermission = request;
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        } else if ("result".equals(command)) {
            // The newest pending request is answered; with none pending, remove(-1) throws.
            Object[] pending = pendingResults.remove(pendingResults.size() - 1);
            Intent data = new Intent();
            // Words after the code are extras as key=value, split at the first =, so url=a=b gives
            // url "a=b"; every value is a String.
            for (String pair : words.subList(2, words.size())) {
                int eq = pair.indexOf('=');
                data.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            ShadowActivity.IntentForResult request = (ShadowActivity.IntentForResult) pending[1];
            // "result -1 token=x" hands RESULT_OK with the extra token "x" to the activity that
            // asked.
            shadowOf((Activity) pending[0]).receiveResult(request.intent, Integer.parseInt(words.get(1)), data);
        } else {
            call(command, words.subList(1, words.size()));
        }
    }

    /**
     * Class.method arg …: a public static method, else the method on getInstance(), else on a new instance;
     * .method arg …: the method on the object that the last Class.method line returned.
     */
    private void call(String target, List<String> args) throws Exception {
        // The last dot splits class from method, so a.b.C.m calls m on a.b.C; a leading dot, as in
        // .m, means the kept object.
        int dot = target.lastIndexOf('.');
        if (dot == 0 && kept == null) {
            throw new IllegalStateException("no object kept for " + target);
        }
        Class<?> cls = dot == 0 ? kept.getClass() : findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        // Public methods only, inherited ones too; the first with the right count whose words all
        // convert is called, and getMethods has no fixed order.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object receiver = dot == 0 ? kept : null;
            if (receiver == null && !Modifier.isStatic(method.getModifiers())) {
                try {
                    // A public getInstance() is taken first; without one the class needs a public
                    // no-argument constructor.
                    receiver = cls.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    receiver = cls.getConstructor().newInstance();
                }
            }
            Object result = method.invoke(receiver, values);
            // Only Class.method lines replace the kept object, so several .method lines act on the
            // same one; a void or null result leaves nothing kept.
            if (dot > 0) {
                kept = result;
            }
            if (method.getReturnType() != void.class) {
                System.out.println("< " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + target + " for " + args);
    }

    private Object convert(String word, Class<?> type) {
        if ("null".equals(word) && !type.isPrimitive()) {
            return null;
        }
        if ("@activity".equals(word)) {
            // Thrown so call() tries another overload whose parameter accepts the front activity.
            if (!type.isInstance(top())) {
                throw new IllegalArgumentException(word);
            }
            return top();
        }
        word = word.replace("$server", server.baseUrl());
        try {
            if (type == String.class || type == Object.class || type == CharSequence.class) return word;
            // a,b gives {"a", "b"}; spaces around commas stay.
            if (type == String[].class) return word.split(",");
            if (type == int.class || type == Integer.class) return Integer.parseInt(word);
            if (type == long.class || type == Long.class) return Long.parseLong(word);
            if (type == float.class || type == Float.class) return Float.parseFloat(word);
            if (type == double.class || type == Double.class) return Double.parseDouble(word);
            // Only exact true or false, since parseBoolean would read any other word, such as yes,
            // as false.
            if ((type == boolean.class || type == Boolean.class) && word.matches("true|false")) {
                return Boolean.parseBoolean(word);
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        // Other parameter types, and words that fail to parse, end here; call() then tries the
        // next overload.
        throw new IllegalArgumentException(word + " is no " + type.getSimpleName());
    }

    private static Class<?> findClass(String name) throws Exception {
        // A name with a dot is fully qualified; a simple name must match exactly one class file
        // under target/classes, relative to the working directory.
        if (name.contains(".")) {
            return Class.forName(name);
        }
        File classes = new File("target/classes");
        List<File> found = new ArrayList<>();
        Files.walk(classes.toPath()).filter(p -> p.getFileName().toString().equals(name + ".class"))
                .forEach(p -> found.add(p.toFile()));
        if (found.size() != 1) {
            throw new ClassNotFoundException(name + " (" + found.size() + " matches)");
        }
        String path = classes.toPath().relativize(found.get(0).toPath()).toString();
        // Drops the 6 characters of .class: com/x/Foo.class gives com.x.Foo.
        return Class.forName(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
    }

    /** Runs the main looper, launches the activities the app started, and prints new toasts and dialogs. */
    private void settle() {
        // Each round may start activities that start others; it stops at the first round with no
        // change, and the 20-round cap ends activities that keep restarting each other.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Robolectric keeps one app-wide list: a request belongs to the activity in front when it was started
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadow.getNextStartedActivityForResult()) != null) {
                // The requester is the front activity at the time this round drains the list.
                pendingResults.add(new Object[]{top(), forResult});
            }
            Intent intent;
            while ((intent = shadow.getNextStartedActivity()) != null) {
                changed |= launch(intent);
            }
            for (Activity activity : new ArrayList<>(stack)) {
                if (activity.isFinishing() && stack.size() > 1) {
                    stack.remove(activity);
                    Object[] caller = launchedFor.remove(activity);
                    if (caller != null) {
                        // As on Android, a finished in-app activity's code and data go back to the
                        // activity that asked.
                        shadowOf((Activity) caller[0]).receiveResult(((ShadowActivity.IntentForResult) caller[1]).intent,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        // Only the latest toast's text is printed, even when several appeared since the last
        // settle.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and each one is printed once, while it shows.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            // Without an AlertDialog message, every text in the window is joined, button labels
            // included; an empty result prints nothing.
            message = message != null ? message : texts(dialog.getWindow().getDecorView());
            if (message.length() > 0) {
                System.out.println("dialog: " + message);
            }
        }
    }

    /** Launches an activity of this app (src/main); others (sign-in, share, browser) wait for a `result`. */
    private boolean launch(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Only explicit intents whose class has a source file under src/main/java, relative to the
        // working directory, are launched here.
        if (name == null || !new File("src/main/java/" + name.replace('.', '/') + ".java").isFile()) {
            System.out.println("started: " + intent);
            return false;
        }
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            for (Object[] pending : new ArrayList<>(pendingResults)) {
                // Matched by identity: only the very Intent object of the request ties the new
                // activity to it.
                if (((ShadowActivity.IntentForResult) pending[1]).intent == intent) {
                    pendingResults.remove(pending);
                    launchedFor.put(activity, pending);
                }
            }
            stack.add(activity);
            System.out.println("activity: " + activity.getClass().getSimpleName());
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private static View find(View view, String text) {
        // Only shown TextViews, buttons among them, match; depth first, the first match in child
        // order wins.
        if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString().trim();
    }

    /** Words split at spaces; a word that starts with " runs to the next " before a space (JSON stays as it is). */
    private static List<String> tokens(String line) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < line.length(); ) {
            if (Character.isWhitespace(line.charAt(i))) {
                i++;
                continue;
            }
            int end;
            if (line.charAt(i) == '"') {
                // A closing quote is one followed by whitespace or the line's end, so inner quotes
                // stay: "{"a":1}" x gives {"a":1} and x; an inner quote followed by a space ends
                // the word early.
                end = line.indexOf('"', i + 1);
                while (end + 1 < line.length() && !Character.isWhitespace(line.charAt(end + 1))) {
                    end = line.indexOf('"', end + 1);
                }
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                end = i;
                while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
                    end++;
                }
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }
}
