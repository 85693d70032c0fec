package com.tortetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingTestBase;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.PageActivity;
import com.cyrorel.page.abroad.CashierPage;
import com.cyrorel.page.abroad.UserCenterPage;
import com.pelverel.message.SnailAnySDKForUnity;
import com.snail.mobilesdk.helper.SnailUtil;
import com.tortetro.abroad.SnailAbroadUpdater;
import com.tortetro.anysdk.MainActivity;
import com.tortetro.joinutil.SnailAnySDKMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.LocalServer;

/** The platform channel as the game starts it: MainActivity's statics, SnailAbroadUpdater, SnailAnySDKMain, keys. */
public class PlatformChannelTest extends BillingTestBase {

    /**
     * The controller is kept so the lifecycle test can pause, stop and destroy this same activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private final SnailAnySDKMain sdk = new SnailAnySDKMain();

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        SnailAnySDKForUnity.initGameMessageObject("GameRoot");
        CPlatformSupport.controlBillingFloatView(main, 0); // the channel is a process-wide singleton
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String unity() {
        List<String> messages = logs("Unity");
        // This gives "" before any message arrives, so contains() checks can run safely while
        // waiting.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).replace("UnitySendMessage GameRoot.OnMessage ", "");
    }

    private static long events(String tag, String name) {
        // The name must be followed by a space, so counting "af_level_achieved_1" would not also
        // count "af_level_achieved_10".
        return logs(tag).stream().filter(m -> m.startsWith(tag + " event " + name + " ")).count();
    }

    private String loginAsGuest() throws Exception {
        MainActivity.login();
        shadowOf(Looper.getMainLooper()).idle();
        click(openPage(main), "Play as guest");
        waitFor(() -> unity().contains("onLoginSuccess"));
        return AccountManager.getCurrentAccount().getAid();
    }

    @Test
    public void initAppliesTheStoredLanguageAndStartsTrackers() {
        assertTrue(logs("AppsFlyer").containsAll(List.of("AppsFlyer start com.evsavia.conquest", "AppsFlyer currency USD")));
        assertTrue(DataCache.getInstance().isSandbox);
        assertEquals(BillingVersion.GOOGLE, DataCache.getInstance().version);

        SnailAbroadUpdater.setBillingLanguage(110);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ja", second.getResources().getConfiguration().locale.getLanguage());
        assertEquals(BillingLanguage.JAPANESE, DataCache.getInstance().language);
        assertEquals(BillingVersion.GOOGLE_JAPAN, DataCache.getInstance().version);
        assertEquals("ja", SnailUtil.getSelectedLanguage());
    }

    @Test
    public void guestLoginReachesUnityAndRegistersOncePerInstall() throws Exception {
        String id = loginAsGuest();
        assertEquals("{\"method\":\"onLoginSuccess\",\"data\":\"Guest" + id + "," + id + ",\"}", unity());
        loginAsGuest();
        assertEquals(1, events("AppsFlyer", "af_complete_registration"));

        // the Twitter branch: user id, token, and the #twitter_gmid token with its commas escaped
        DataCache.getInstance().setImportParamsCallBack(1, "action.login",
                new String[]{"type.twitter", "ann", "42", "t,0", "s0"});
        // The commas in "t,0" become "$$$", giving "t$$$0". The user id follows after "$$$" and
        // the fifth value after "$".
        assertEquals("{\"method\":\"onLoginSuccess\",\"data\":\"42,t,0,#twitter_gmidt$$$0$$$42$s0\"}", unity());
        // VK has no branch on this channel: nothing reaches Unity
        DataCache.getInstance().setImportParamsCallBack(1, "action.login",
                new String[]{"type.vk", "Ivan", "7", "vt", "vs"});
        // The VK login leaves the last Unity message as the Twitter one.
        assertTrue(unity().contains("#twitter_gmid"));
        // a Facebook login with no fifth value still reaches Unity
        DataCache.getInstance().setImportParamsCallBack(1, "action.login",
                new String[]{"type.facebook", "fb", "99", "ft", null});
        assertTrue(unity(), unity().contains("#facebook_gmidft"));
    }

    @Test
    public void submitLoginInfoSetsTheBillingSessionAndShowsTheFloatViewOnce() throws Exception {
        String id = loginAsGuest();
        // by position: role level, role name, role id, -, server id, server name, account id
        sdk.callSubmitLoginInfo(main, 12, "Aria", "r-1", 0, "7", "Seven", id, "");
        assertEquals("7", DataCache.getInstance().serverId);
        assertEquals(id, DataCache.getInstance().accountId);
        assertTrue(DataCache.getInstance().gameLogin);
        assertEquals(1, events("AppsFlyer", "af_login"));
        assertTrue(logs("Facebook").contains("Facebook event login_android {roleName=Aria}"));
        assertNotNull(find(main.getWindow().getDecorView(), "Account"));

        // Tapping the float view opens the user center page.
        find(main.getWindow().getDecorView(), "Account").performClick();
        assertEquals(UserCenterPage.class, openPage(main).getTopPage().getClass());
        // A second submit with the same values does not send af_login again.
        sdk.callSubmitLoginInfo(main, 12, "Aria", "r-1", 0, "7", "Seven", id, "");
        assertEquals(1, events("AppsFlyer", "af_login"));

        MainActivity.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"method\":\"onLogoutSuccess\",\"data\":\"\"}", unity());
        // Logging out removes both the float view and the current account.
        assertNull(find(main.getWindow().getDecorView(), "Account"));
        assertNull(AccountManager.getCurrentAccount());
    }

    @Test
    public void ordersFromUnityReachTheServerOrTheTopUp() throws Exception {
        String id = loginAsGuest();
        MainActivity.createOrderNew("7", id, 0.99f, "");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> unity().contains("onAbroadPaymentCreateOrderNo"));
        // The order data is "SO<digits>,+".
        assertTrue(unity(), unity().matches(".*\"data\":\"SO\\d+,\\+\"}"));

        // The order post carries amount=600, the SnailCoin value in the JSON.
        SnailAbroadUpdater.abroadCreateOrder("7", id, "gem_60", "120", "60 Gems", "USD", "{\"imprestSnailCoin\":\"2\",\"SnailCoin\":\"600\"}");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> LocalServer.get().posts().stream().anyMatch(p -> p.contains("platformId=300&productId=gem_60&amount=600")));

        // With imprestSnailCoin in the JSON, this call ends on the cashier page.
        MainActivity.createOrder("7", id, "{\"imprestSnailCoin\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CashierPage.class, openPage(main).getTopPage().getClass());
    }

    @Test
    public void payFromUnityEndsInThePurchaseEventsOnlyWhenPaid() throws Exception {
        String id = loginAsGuest();
        MainActivity.createOrder("7", id, "");
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> unity().contains("onAbroadPaymentCreateOrderNo"));
        // This pulls the "SO<digits>" order number out of the last Unity data.
        String order = unity().replaceAll(".*\"data\":\"(SO\\d+),.*", "$1");

        MainActivity.pay(order, "gem_60", 1, 0.99f, "60 Gems", "gems", id, "", "", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The two pay calls differ only in the ninth argument. With it empty, the result is this
        // toast, a closed page and no purchase event.
        assertEquals("backurl为空!", ShadowToast.getTextOfLatestToast());
        PageActivity page = openPage(main);
        waitFor(page::isFinishing);
        assertEquals(0, events("AppsFlyer", "af_purchase"));

        // Only when the next billing flow completes is af_purchase sent, once, with af_revenue
        // equal to the 0.99 price.
        BillingClient.payNextFlow();
        MainActivity.pay(order, "gem_60", 1, 0.99f, "60 Gems", "gems", id, "", "back", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        PageActivity paid = openPage(main);
        waitFor(() -> events("AppsFlyer", "af_purchase") == 1);
        assertTrue(logs("AppsFlyer").stream().anyMatch(m -> m.startsWith(
                "AppsFlyer event af_purchase {af_content_id=snail|gem_60, af_revenue=0.99}")));
        assertEquals(1, events("Facebook", "purchase_android"));
    }

    @Test
    public void roleEventsFireOncePerInstallAndLaunchSetsTheBillingLogin() {
        sdk.callCreateRole(main, "Aria", "r-1", "7", "Seven", "");
        assertTrue(logs("AppsFlyer").stream().anyMatch(m -> m.startsWith("AppsFlyer event CreateRole {CreateRole=7}")));
        sdk.callRoleLevelUp(main, 3, "", "", "7", "3", "r-1");
        assertEquals(0, events("AppsFlyer", "af_tutorial_completion"));
        sdk.callRoleLevelUp(main, 12, "", "", "7", "12", "r-1");
        sdk.callRoleLevelUp(main, 13, "", "", "7", "13", "r-1");
        assertEquals(1, events("AppsFlyer", "af_tutorial_completion"));
        assertEquals(1, events("AppsFlyer", "af_level_achieved_7"));
        assertEquals(1, events("AppsFlyer", "af_level_achieved_10"));
        assertEquals(0, events("AppsFlyer", "af_level_achieved_20"));
        assertEquals(1, events("Facebook", "level_10"));

        // Launch success sets gameLogin and launch failure clears it.
        sdk.callLaunchSuccess(main, "1.0");
        assertTrue(DataCache.getInstance().gameLogin);
        sdk.callLaunchFail(main);
        assertFalse(DataCache.getInstance().gameLogin);
        assertFalse(sdk.callChannelhasSwitchAccount(main));
    }

    @Test
    public void achievementsAndSkuDetailsGoThroughGoogle() throws Exception {
        loginAsGuest();
        sdk.callGoogleReportAchievement(main, "first_victory");
        assertTrue(logs("Games").contains("Games achievements unlocked [first_victory]"));
        sdk.callGoogleShowAchievement(main);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            ids.add("gem_" + i);
        }
        // The 12 ids come back in more than one Unity message. The wait needs a second message,
        // and the newest one holds gem_11 but not gem_9.
        CPlatformSupport.getSkuDetails(String.join(";", ids));
        waitFor(() -> logs("Unity").size() > 1 && unity().contains("gem_11"));
        assertTrue(unity().startsWith("{\"method\":\"OnGetSkuDetailsSucessful\""));
        assertFalse(unity().contains("gem_9\\\""));

        // Passing 0 here sets the flag to true.
        CPlatformSupport.setOverseasMigrationHome(0);
        assertTrue(DataCache.getInstance().overseasMigrationHome);
    }

    @Test
    public void backExitsOnlyOnYesAndSwitchAccountAsksAgain() throws Exception {
        // Answering No closes the dialog and keeps the game. After login, switchAccount opens the
        // login page again, and Yes then finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Exit Game?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        loginAsGuest();
        MainActivity.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(openPage(main).getWindow().getDecorView(), "Play as guest"));

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleReachesThePlatformAndDestroyDismissesTheFloatView() throws Exception {
        String id = loginAsGuest();
        sdk.callSubmitLoginInfo(main, 12, "Aria", "r-1", 0, "7", "Seven", id, "");
        assertNotNull(find(main.getWindow().getDecorView(), "Account"));
        // Destroying the activity removes the float view.
        controller.pause().stop().destroy();
        assertNull(find(main.getWindow().getDecorView(), "Account"));
    }
}
