package com.cyrorel.page.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.IPageManager;
import com.cyrorel.util.LogInfo;
import com.cyrorel.utils.DialogUtil;

/**
 * A page of the SDK, hosted by an IPageManager activity. Empty by default: a page shows nothing
 * but its loading dialog until it sets a content view.
 */
public abstract class AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel.Page";

    /**
     * null until the host calls attach.
     */
    private Activity activity;
    private View contentView;
    private Dialog loading;

    /** Called by the host before onCreate. */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        // Subclasses that override this must call super, or the loading dialog can outlive the
        // page.
        dismissLoading();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public IPageManager getPageManager() {
        // The hosting activity must implement IPageManager, or this cast throws.
        return (IPageManager) activity;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The host reads the view only when this page comes to the top, so set it in onCreate.
     */
    protected void setContentView(View view) {
        contentView = view;
    }

    /** A centred vertical panel for a page's texts and buttons. */
    protected LinearLayout newPanel() {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.WHITE);
        // The padding is in pixels, not dp.
        panel.setPadding(32, 32, 32, 32);
        return panel;
    }

    protected TextView addText(LinearLayout panel, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        panel.addView(view);
        return view;
    }

    protected Button addButton(LinearLayout panel, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button);
        return button;
    }

    public void showLoading() {
        // One dialog per page, created on first use and reused; it is not cancelable, so only
        // dismissLoading closes it.
        if (loading == null) {
            loading = DialogUtil.createLoadDialog(activity);
            loading.setCancelable(false);
        }
        // Skipped while the activity is finishing, when a dialog window can no longer be added.
        if (!activity.isFinishing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Sends an error report (with the order, account and server) to the billing server.
     */
    public void feedback(String message) {
        LogInfo.d(TAG, "feedback: " + message);
        DataCache cache = DataCache.getInstance();
        // A null order number or server id is sent as an empty value.
        HttpSession session = new HttpSession("/billing/feedback").put("message", message)
                .put("orderNo", cache.importParams.order).put("serverId", cache.serverId)
                .put("aid", AccountManager.getCurrentAccount() == null ? "" : AccountManager.getCurrentAccount().getAid());
        HttpApp httpApp = new HttpApp(activity);
        // No dialog, no toast and no listener, so the outcome of the report is never seen.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        httpApp.request(session);
    }
}
