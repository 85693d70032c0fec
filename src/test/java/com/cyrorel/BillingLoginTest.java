package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrorel.data.AccountManager;
import com.cyrorel.login.LoginVK;
import com.cyrorel.os.PageActivity;
import com.vk.sdk.VKSdk;

import org.junit.Test;

/**
 * Each test drives BillingService through the page host and reads the strings the base callback
 * adds to results.
 */
public class BillingLoginTest extends BillingTestBase {

    @Test
    public void visitorLoginMakesThenReusesTheDeviceAccount() throws Exception {
        BillingService.login(game, null, callback);
        PageActivity page = openPage(game);
        click(page, "Play as guest");
        // The guest account comes back over HTTP on a worker thread, so the result has to be
        // polled for rather than read after one idle.
        waitFor(() -> results.size() == 1);
        String[] first = results.get(0).split(" ");
        assertEquals("action.login", first[0]);
        assertEquals("1", first[1]);
        // The fields are type, display name, account id and a fourth value. The display name is
        // "Guest" followed by the account id.
        String[] args = first[2].split(",");
        assertEquals("type.random", args[0]);
        assertEquals("Guest" + args[2], args[1]);
        // Exactly four comma-separated fields are reported.
        assertEquals(4, args.length);
        assertTrue(page.isFinishing());
        assertEquals(args[2], AccountManager.getCurrentAccount().getAid());

        // login while signed in: the page signs the visitor in again at once, same account
        BillingService.login(game, null, callback);
        openPage(game);
        waitFor(() -> results.size() == 2);
        // Only the first three fields and the trailing comma are compared, so the fourth field may
        // differ between the two logins.
        assertTrue(results.get(1).startsWith("action.login 1 type.random,Guest" + args[2] + "," + args[2] + ","));
    }

    @Test
    public void twitterLoginThroughBlackDialogPageAndAutoLogin() throws Exception {
        BillingService.setTwitterBtnShow(true);
        BillingService.login(game, null, callback);
        PageActivity page = openPage(game);
        click(page, "Sign in with Twitter");
        // Extras are key/value pairs. No waitFor is used because the Twitter result must be in
        // results once answer() has idled the looper.
        answer(page, Activity.RESULT_OK, "user_id", "42", "user_name", "ann", "token", "t0", "secret", "s0");
        assertEquals("action.login 1 type.twitter,ann,42,t0,s0", results.get(0));
        assertTrue(page.isFinishing());
        assertEquals("42", AccountManager.getCurrentAccount().getAid());

        // signed in: login reuses the live Twitter session without the sign-in screen
        BillingService.login(game, null, callback);
        openPage(game);
        // Only openPage runs here, with no click and no answer, and that alone must yield the
        // second result.
        assertEquals("action.login 1 type.twitter,ann,42,t0,s0", results.get(1));
    }

    @Test
    public void cancelledSignInSendsNothingAndLeavesNoAccount() throws Exception {
        BillingService.setTwitterBtnShow(true);
        // loginChange keeps the page open after a cancel, so both providers can be tried in turn
        // on the same page.
        BillingService.loginChange(game, null, callback);
        PageActivity page = openPage(game);
        click(page, "Sign in with Twitter");
        answer(page, Activity.RESULT_CANCELED);
        click(page, "Sign in with VK");
        answer(page, Activity.RESULT_CANCELED);
        assertTrue(results.isEmpty());
        assertNull(AccountManager.getCurrentAccount());
        // The page stays open after both cancels.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void vkLoginAsksUsersGetThenReportsLastFirstName() throws Exception {
        BillingService.login(game, null, callback);
        PageActivity page = openPage(game);
        click(page, "Sign in with VK");
        answer(page, Activity.RESULT_OK, "user_id", "7", "access_token", "vt", "secret", "vs",
                "first_name", "Ivan", "last_name", "Ivanov");
        waitFor(() -> results.size() == 1);
        // The VK display name is last_name followed by first_name, with no separator.
        assertEquals("action.login 1 type.vk,IvanovIvan,7,vt,vs", results.get(0));
        assertEquals("type.vk", AccountManager.getCurrentAccount().getType());

        // login while signed in reuses the token; loginChange always asks
        BillingService.login(game, null, callback);
        openPage(game);
        waitFor(() -> results.size() == 2);
        // Identical strings show that the stored token "vt" was reused instead of asking again.
        assertEquals(results.get(0), results.get(1));
        // after a temp login, the auto login signs the account in through the page again
        LoginVK.getInstance().tempLogin();
        LoginVK.getInstance().onActivityResult(VKSdk.VK_SDK_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("user_id", "7")
                .putExtra("access_token", "vt2").putExtra("first_name", "Ivan").putExtra("last_name", "Ivanov"));
        waitFor(() -> results.size() == 3);
        BillingService.login(game, null, callback);
        PageActivity again = openPage(game);
        waitFor(() -> results.size() == 4);
        assertTrue(again.isFinishing());
        // loginChange always shows sign-in, so idling adds no result and the count stays at 4.
        BillingService.loginChange(game, null, callback);
        openPage(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, results.size());
    }

    @Test
    public void buttonsFollowTheSettings() {
        BillingService.setVisitorBtnShow(false);
        BillingService.login(game, null, callback);
        PageActivity page = openPage(game);
        // The visitor button is off here, and the base turns the Twitter button off, so only VK
        // remains.
        assertNull(find(page.getWindow().getDecorView(), "Play as guest"));
        assertNull(find(page.getWindow().getDecorView(), "Sign in with Twitter"));
        assertNotNull(find(page.getWindow().getDecorView(), "Sign in with VK"));
    }

    @Test
    public void floatViewUserCenterAndLogout() throws Exception {
        BillingService.login(game, null, callback);
        click(openPage(game), "Play as guest");
        waitFor(() -> results.size() == 1);
        String aid = AccountManager.getCurrentAccount().getAid();
        BillingService.setServerId("s9");
        BillingService.loginSuccess(game);

        BillingService.userCenterFloatViewShow(game, null, new BillingCallback());
        BillingService.userCenterFloatViewShow(game, null, new BillingCallback());
        // show is called twice above, yet one dismiss must remove the view. Repeated shows
        // therefore must not stack float views.
        click(game, "Account");
        PageActivity center = openPage(game);
        // The user center shows the account id and the server id set before loginSuccess.
        assertNotNull(find(center.getWindow().getDecorView(), "ID: " + aid));
        assertNotNull(find(center.getWindow().getDecorView(), "Server: s9"));
        click(center, "Close");
        assertTrue(center.isFinishing());

        BillingService.userCenterFloatViewDismiss(game);
        assertNull(find(game.getWindow().getDecorView(), "Account"));
        BillingService.logout(game);
        assertNull(AccountManager.getCurrentAccount());
        BillingService.userCenterButton(game, null, new BillingCallback());
        center = openPage(game);
        assertNotNull(find(center.getWindow().getDecorView(), "Not signed in"));
        // After logout the center shows no server line, even though a server id was set.
        assertNull(find(center.getWindow().getDecorView(), "Server: s9"));
    }

    @Test
    public void cashierPageOpensTheCashierWebWithTheSettings() {
        BillingService.setAccountId(game, "a1");
        BillingService.setServerId("s2");
        BillingService.setLanguage(BillingLanguage.RUSSIAN);
        BillingService.imprestSnailCoin(game, null);
        PageActivity page = openPage(game);
        android.webkit.WebView web = (android.webkit.WebView) page.getTopPage().getContentView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The query order is fixed: gameId from the base (123), accountId, serverId, "ru" for
        // RUSSIAN, then version. startsWith allows later parameters.
        assertTrue(url, url.startsWith(server.LocalServer.get().baseUrl() + "/cashier?gameId=123&accountId=a1&serverId=s2&language=ru&version=GOOGLE"));
    }

    /** Answers the sign-in activity the page started last, as the sign-in app would. */
    private void answer(PageActivity page, int resultCode, String... extras) throws Exception {
        // The extras are pairs, so an odd count throws ArrayIndexOutOfBoundsException at extras[i
        // + 1].
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(page).receiveResult(started, resultCode, data);
        // Idling lets the page act on the result before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
