package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * Every test starts signed in as a guest account with aid 10001.
 */
public class BillingPaymentTest extends BillingTestBase {

    @Before
    public void signIn() {
        Account account = new Account();
        account.setType("type.random");
        account.setAid("10001");
        AccountManager.setCurrentAccount(account);
    }

    private String createOrder(String platformId, String productId) throws Exception {
        // Only the result added by this call is read, even when earlier results are already in the
        // list.
        int before = results.size();
        BillingService.setAccountId(game, "acc1");
        BillingService.createOrderAbroad(game, platformId, productId, "99", null, null, null, null, callback);
        waitFor(() -> results.size() > before);
        String result = results.get(before);
        assertTrue(result, result.startsWith("action.create.order 1 SO"));
        // Everything after the code is returned. The tests use it as the order number, which
        // starts with "SO".
        return result.substring("action.create.order 1 ".length());
    }

    /** Pays the order on GooglePlayPage and runs it until the page closes. */
    private PageActivity pay(String orderNo) throws Exception {
        BillingService.paymentAbroad(game, orderNo, callback);
        PageActivity page = openPage(game);
        // The page closes on success, cancel and consume failure alike, so closing is the end
        // signal for every outcome.
        waitFor(page::isFinishing);
        return page;
    }

    private long posts(String path, String orderNo) {
        // A path prefix alone could match posts for other orders, so the order text must appear
        // too.
        return LocalServer.get().posts().stream().filter(p -> p.startsWith(path) && p.contains(orderNo)).count();
    }

    @Test
    public void createOrderThenServerErrorSendsNothing() throws Exception {
        createOrder("100", "gem1");
        // An empty account id ends in a toast and no callback, so results stays at the one earlier
        // order.
        BillingService.setAccountId(game, "");
        BillingService.createOrderAbroad(game, "100", "gem1", "99", null, null, null, null, callback);
        waitFor(() -> "accountId is required".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, results.size());
    }

    @Test
    public void unpaidFlowCancelsWithoutPayment() throws Exception {
        String order = createOrder("100", "gem1");
        // Without payNextFlow the billing flow ends as a user cancel.
        pay(order);
        assertEquals("PurchaseFinished USER CANCEL", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
        // An unknown order is reported at once with code -1 and null args, with no wait needed.
        BillingService.paymentAbroad(game, "SO-unknown", callback);
        assertEquals("action.payment -1 null", results.get(1));
    }

    @Test
    public void paidFlowSavesConsumesAndReports() throws Exception {
        String order = createOrder("100", "gem1");
        BillingClient.payNextFlow();
        pay(order);
        String[] paid = results.get(1).split(" ", 3);
        assertEquals("action.payment 1", paid[0] + " " + paid[1]);
        assertTrue(paid[2].startsWith(order + ",,{"));
        assertTrue(paid[2].contains("\"obfuscatedAccountId\":\"" + order + "\""));
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        // Exactly one consume post is made for this order.
        assertEquals(1, posts("/billing/google/consume", "orderNo=" + order));
    }

    @Test
    public void consumeErrorsFollowTheRetryCount() throws Exception {
        // three ERRORs: consume re-sent twice, then the page ends; the purchase stays owned
        String order = createOrder("100", "gem1");
        BillingClient.payNextFlow();
        BillingClient.failNextConsumes(3, false);
        pay(order);
        // The toast shows the last billing result, code 6.
        assertEquals("Error: BillingResult[6]", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BillingClient.ownedPurchases().size());

        // the next payment of that product delivers the owned purchase first: saved already (7003), consumed, paid
        String next = createOrder("100", "gem1");
        // No payNextFlow here, so the leftover owned purchase alone has to complete this order.
        pay(next);
        assertTrue(results.get(results.size() - 1).startsWith("action.payment 1 " + next + ","));
        assertTrue(BillingClient.ownedPurchases().isEmpty());

        // ERROR whose consume went through: ITEM_NOT_OWNED at the second try counts as consumed
        String third = createOrder("100", "gem1");
        BillingClient.payNextFlow();
        BillingClient.failNextConsumes(1, true);
        pay(third);
        assertTrue(results.get(results.size() - 1).startsWith("action.payment 1 " + third + ","));
        // The consume post ends with the billing response code, 8 here.
        assertTrue(LocalServer.get().posts().stream().anyMatch(p -> p.startsWith("/billing/google/consume")
                && p.contains("orderNo=" + third) && p.endsWith("responseCode=8")));

        // ITEM_NOT_OWNED at the third try ends the page
        String fourth = createOrder("100", "gem1");
        BillingClient.payNextFlow();
        BillingClient.failNextConsumes(2, true);
        pay(fourth);
        assertEquals("Error: IabResult[8]", ShadowToast.getTextOfLatestToast());
        // After the page ends, the last result is not a payment report.
        assertFalse(results.get(results.size() - 1).startsWith("action.payment"));
    }

    @Test
    public void saveNetworkFailureRetriesThenAsksRetryOrSupport() throws Exception {
        BillingService.setServerId("s7");
        String order = createOrder("100", "gem1");
        int deadPort;
        // Binding port 0 and closing at once leaves a port with no listener, so connections are
        // refused quickly instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        DataCache.getInstance().hostParams.hostAbroad = "http://127.0.0.1:" + deadPort;
        BillingClient.payNextFlow();
        // Clearing the log makes the count below cover only this payment.
        ShadowLog.clear();
        BillingService.paymentAbroad(game, order, callback);
        PageActivity page = openPage(game);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your purchase could not be delivered yet. Try again, or contact support.",
                shadowOf(dialog).getMessage().toString());
        // Three save attempts are logged before the dialog. Lines containing ';' are a different
        // save message and are not counted.
        assertEquals(3, ShadowLog.getLogsForTag("@CyroRel.GooglePlayPage").stream()
                .filter(l -> l.msg.startsWith("save:") && !l.msg.contains(";")).count());

        // The negative button starts a mail activity whose text holds the order, server, Google
        // order id, account aid and time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(page).getNextStartedActivityForResult().intent;
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Order: " + order + "\n") && text.contains("Server: s7\n")
                && text.contains("Google order: GPA.") && text.contains("Account: 10001\n") && text.contains("Time: 20"));
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The host is restored first so that the positive button's retry reaches the server and
        // delivers the order.
        DataCache.getInstance().hostParams.hostAbroad = LocalServer.get().baseUrl();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("action.payment 1 " + order + ","));
    }

    @Test
    public void subscriptionIsReportedOnceUntilItExpires() throws Exception {
        // The subscription report carries this role id.
        DataCache.getInstance().roleId = "r1";
        String order = createOrder("400", "vip");
        BillingClient.payNextFlow();
        pay(order);
        assertTrue(results.get(1).startsWith("action.payment 1 " + order + ","));
        assertEquals(1, posts("/billing/google/subs", "roleId=r1"));
        // A subscription is not consumed and stays owned after payment.
        assertEquals(1, BillingClient.ownedPurchases().size());

        // its stored expiry is still ahead: no second report
        GoogleApiService.requestSubs(game, BillingClient.ownedPurchases().get(0), "vip", subsCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posts("/billing/google/subs", "roleId=r1"));
    }

    /**
     * Outcomes of requestSubs, as "ok" or "fail " with the response code, or null when there is no
     * response.
     */
    private final List<String> subs = new ArrayList<>();
    private final GoogleApiService.GoogleSubsCallback subsCallback = new GoogleApiService.GoogleSubsCallback() {
        @Override
        public void onSuccess() {
            subs.add("ok");
        }

        @Override
        public void onFail(GoogleSubsResponse response) {
            subs.add("fail " + (response == null ? null : response.getCode()));
        }
    };

    private static Purchase subsPurchase(String orderId, String token, String payloadJson) throws Exception {
        return new Purchase(new JSONObject().put("orderId", orderId).put("productId", "vip").put("type", "subs")
                .put("purchaseToken", token).put("purchaseTime", System.currentTimeMillis()).put("autoRenewing", true)
                .put("obfuscatedAccountId", Base64.encodeToString(payloadJson.getBytes(), Base64.DEFAULT)).toString(), "");
    }

    private void answerRoleDialog(String expectedMessage, int button) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Resetting makes the next waitFor see a new dialog rather than this one.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subscriptionOfAnotherRoleAsksToConfirm() throws Exception {
        // bought for role r1, reported from r2: confirmed before anything is sent
        DataCache.getInstance().roleId = "r2";
        GoogleApiService.requestSubs(game, subsPurchase("GPA.s1", "tok-s1", "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}"), "vip", subsCallback);
        answerRoleDialog("This subscription was bought for another role. Move it to Hero?", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> subs.size() == 1);
        assertEquals("ok", subs.get(0));

        // the server still has it on r2 and r3 reports it without the flag: 53062 asks; cancel fails with that code
        DataCache.getInstance().roleId = "r3";
        GoogleApiService.requestSubs(game, subsPurchase("GPA.s2", "tok-s1", "{}"), "vip", subsCallback);
        // With no roleName in the payload, the message ends in an empty name.
        answerRoleDialog("This subscription was bought for another role. Move it to ?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("fail 53062", subs.get(1));

        // a differing role cancelled: fails with no answer, nothing sent
        GoogleApiService.requestSubs(game, subsPurchase("GPA.s3", "tok-s3", "{\"roleId\":\"r9\"}"), "vip", subsCallback);
        answerRoleDialog("This subscription was bought for another role. Move it to ?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("fail null", subs.get(2));
        // No subscription post carries tok-s3.
        assertEquals(0, posts("/billing/google/subs", "tok-s3"));
    }
}
