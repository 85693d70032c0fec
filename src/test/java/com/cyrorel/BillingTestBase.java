package com.cyrorel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.PageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.LocalServer;

/** A game activity, the billing host on the local server, and helpers to run pages and wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class BillingTestBase {

    /**
     * A fresh activity is built for each test.
     */
    protected Activity game;
    /** Results heard, each as "action code arg,arg,…". */
    protected final List<String> results = new ArrayList<>();
    protected final BillingCallback callback = new BillingCallback();

    @Before
    public void setUpBilling() {
        DataCache cache = DataCache.getInstance();
        // Both hosts point at the local server, so no test reaches a real network.
        cache.hostParams.hostAbroad = LocalServer.get().baseUrl();
        cache.hostParams.hostCashierAbroadWeb = LocalServer.get().baseUrl() + "/cashier";
        // The role id is cleared. Tests that need one set it themselves.
        cache.roleId = null;
        BillingService.setGameId("123");
        BillingService.setVisitorBtnShow(true);
        BillingService.setTwitterBtnShow(false);
        // The account and the fake billing state are static, so they are reset before every test.
        AccountManager.clearCurrentAccount();
        BillingClient.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's signing certificate, which the VK SDK reads at init
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        // Only these four actions are recorded; any other action adds nothing to results.
        for (String action : new String[]{"action.login", "action.create.order", "action.payment", "action.query.sku.details"}) {
            callback.addAction(action, (code, act, args) ->
                    results.add(act + " " + code + " " + (args == null ? "null" : String.join(",", args))));
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers come from a worker thread). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 tries with a 10 ms sleep give about 5 s, plus idle time, before timing out.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Launches the next page host started (activities started are recorded app-wide). */
    protected static PageActivity openPage(Activity from) {
        Intent intent;
        do {
            // getNextStartedActivity removes the intent, so other activities are skipped and each
            // page intent is opened once. assertNotNull fails when none are left.
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(intent);
        } while (!PageActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    protected static View find(View root, String text) {
        // The text must match in full. The first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        // performClick returns false when the view has no click listener, so an unwired view fails
        // here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
