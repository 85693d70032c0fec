package com.cyrorel.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs sessions on a worker thread and reports each result, on the main thread, to the listener
 * set last. By default it shows a cancelable loading dialog (on an Activity) while a request runs
 * and a toast when one fails.
 */
public class HttpApp {

    private static final String TAG = "@CyroRel.HttpApp";
    /**
     * One cached pool shared by every HttpApp; threads are created as needed and reused.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    private final Context context;
    /**
     * Results are always delivered on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dialogUseful = true;
    private boolean showErrorToast = true;
    /**
     * The listener is read when the request finishes, so the one set last before then receives the
     * result.
     */
    private OnHttpResultListener listener;

    public HttpApp(Context context) {
        this.context = context;
    }

    public void setDialogUseful(boolean dialogUseful) {
        this.dialogUseful = dialogUseful;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public void setOnHttpResultListener(OnHttpResultListener listener) {
        this.listener = listener;
    }

    public void request(final HttpSession session) {
        // A dialog needs an activity window, so a non-Activity context runs the request without
        // one.
        final Dialog dialog = dialogUseful && context instanceof Activity ? DialogUtil.createLoadDialog(context) : null;
        // Cancel and completion both run on the main thread; this flag makes only the first of
        // them report.
        final boolean[] done = new boolean[1];
        if (dialog != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Cancel reports CANCEL at once, but the request keeps running and its later
                    // result is dropped by done.
                    finish(session, HttpResult.HttpError.CANCEL, done, null);
                }
            });
            dialog.show();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, made on the worker thread.
                final HttpResult.HttpError error = post(session);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(session, error, done, dialog);
                    }
                });
            }
        });
    }

    private void finish(HttpSession session, HttpResult.HttpError error, boolean[] done, Dialog dialog) {
        if (done[0]) {
            return;
        }
        done[0] = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Success and cancel show no toast; NETWORK and SERVER do unless the toast is turned off.
        if (error != null && error != HttpResult.HttpError.CANCEL && showErrorToast) {
            Toast.makeText(context, Res.getString("network_error"), Toast.LENGTH_SHORT).show();
        }
        // With no listener the result is dropped, as feedback does.
        if (listener != null) {
            listener.onHttpResult(new HttpResult(session, error));
        }
    }

    private static HttpResult.HttpError post(HttpSession session) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(session.getUrl()).openConnection();
            // Each of the connect and read limits is 15 s; exceeding one ends as NETWORK.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = session.getBody().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            Log.d(TAG, "POST " + session.getUrl() + " -> " + status);
            // Any status other than 200, including other 2xx codes, is SERVER, and the body is not
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                return HttpResult.HttpError.SERVER;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            session.setResponseData(data.toString(StandardCharsets.UTF_8.name()));
            return null;
        } catch (Exception e) {
            Log.d(TAG, "POST " + session.getUrl() + " failed: " + e);
            return HttpResult.HttpError.NETWORK;
        }
    }
}
