package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;

/**
 * The current account (name, id, and the server once the game has logged in), with switch
 * account and close.
 */
public class UserCenterPage extends AbstractEmptyDialogPage {

    /**
     * The server line is shown only when cache.gameLogin is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout panel = newPanel();
        addText(panel, Res.getString("user_center_title"));
        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            addText(panel, Res.getString("user_center_no_account"));
        } else {
            addText(panel, Res.getString("user_center_account") + account.getName());
            addText(panel, Res.getString("user_center_id") + account.getAid());
        }
        DataCache cache = DataCache.getInstance();
        if (cache.gameLogin) {
            addText(panel, Res.getString("user_center_server") + cache.serverId);
        }
        addButton(panel, Res.getString("user_center_switch"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is cleared before LoginPage opens, so LoginPage finds no current
                // account and shows the choices instead of signing in again.
                AccountManager.clearCurrentAccount();
                getPageManager().forward(LoginPage.class);
            }
        });
        addButton(panel, Res.getString("user_center_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this page without changing the account.
                getPageManager().back();
            }
        });
        setContentView(panel);
    }
}
