package com.cyrorel.page.abroad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginTwitter;
import com.cyrorel.login.LoginVK;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.login.VisitorLoginSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;

import java.util.UUID;

/**
 * Sign-in choices: visitor (when DataCache.visitorBtnShow), VK (when LoginVK.init succeeds),
 * Twitter (when DataCache.twitterBtnShow and LoginTwitter.init succeeds). Opened by login, an
 * account still signed in signs in again at once; opened by loginChange (EXTRA_CHANGE), it always
 * asks.
 */
public class LoginPage extends AbstractEmptyDialogPage {

    /**
     * When true, the page always shows the choices, even while an account is still signed in.
     */
    public static final String EXTRA_CHANGE = "extra.change";

    /**
     * The providers that initialised are kept so that onActivityResult forwards results only to
     * them.
     */
    private boolean vk;
    private boolean twitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCache cache = DataCache.getInstance();
        LinearLayout panel = newPanel();
        addText(panel, Res.getString("login_title"));
        // This flag hides only the button. A current visitor account still signs in again
        // automatically below.
        if (cache.visitorBtnShow) {
            addButton(panel, Res.getString("login_visitor"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    visitorLogin();
                }
            });
        }
        vk = LoginVK.getInstance().init(getActivity());
        if (vk) {
            addButton(panel, Res.getString("login_vk"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginVK.getInstance().login();
                }
            });
        }
        // The && means LoginTwitter.init never runs while the Twitter button is hidden.
        twitter = cache.twitterBtnShow && LoginTwitter.getInstance().init(getActivity());
        if (twitter) {
            addButton(panel, Res.getString("login_twitter"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginTwitter.getInstance().login();
                }
            });
        }
        // The panel is shown before any automatic sign-in, so the choices stay on screen if that
        // sign-in does not finish the page.
        setContentView(panel);

        Account current = AccountManager.getCurrentAccount();
        if (current == null || getActivity().getIntent().getBooleanExtra(EXTRA_CHANGE, false)) {
            return;
        }
        // A VK or Twitter account whose provider did not initialise gets no automatic sign-in, and
        // the choices are shown instead.
        if ("type.random".equals(current.getType())) {
            visitorLogin();
        } else if (vk && "type.vk".equals(current.getType())) {
            LoginVK.getInstance().autoLogin();
        } else if (twitter && "type.twitter".equals(current.getType())) {
            LoginTwitter.getInstance().autoLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (vk) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (twitter) {
            LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The billing server makes or reuses this device's visitor account; the result is
     * {type.random, name, account id, token}.
     */
    private void visitorLogin() {
        HttpApp httpApp = new HttpApp(getActivity());
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // A failed request ends here with no message, and the page stays open.
                if (!httpResult.isSuccess()) {
                    return;
                }
                BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                // Any code other than 1, including -1 for an unreadable answer, shows the server's
                // message and keeps the page open.
                if (response.getCode() != 1) {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Account account = new Account();
                account.setType("type.random");
                account.setAid(response.getString("aid"));
                account.setName(response.getString("name"));
                // The account becomes current before the page finishes, so the next login can sign
                // it in again.
                AccountManager.setCurrentAccount(account);
                getActivity().finish();
                DataCache.getInstance().setImportParamsCallBack(1, "action.login",
                        new String[]{"type.random", account.getName(), account.getAid(), response.getString("token")});
            }
        });
        httpApp.request(new VisitorLoginSession(deviceId()));
    }

    /** An id made once per install. */
    private String deviceId() {
        // The id lives in app-private preferences. After the app data is cleared, a new id is made
        // and sent.
        SharedPreferences prefs = getContext().getSharedPreferences("cyrorel_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, but later reads in this process already see the
            // new id.
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
