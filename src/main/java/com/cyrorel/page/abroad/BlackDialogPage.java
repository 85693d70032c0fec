package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.widget.Toast;

import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;

/**
 * Ends a third-party sign-in: the pending account (DataCache.blackDialogAccount) gets its id and
 * name, is welcomed, and goes to the caller as the action.login result
 * {type, userName, userId, token, secret}.
 */
public class BlackDialogPage extends AbstractEmptyDialogPage {

    /**
     * The pending account is read and cleared before any use, so it is consumed exactly once.
     * Reopening this page without a new pending account only goes back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataCache cache = DataCache.getInstance();
        BlackDialogAccount pending = cache.blackDialogAccount;
        cache.blackDialogAccount = null;
        if (pending == null) {
            getPageManager().back();
            return;
        }
        // The account gets the id and name from the sign-in before the welcome toast and the
        // result use them.
        pending.account.setAid(pending.userId);
        pending.account.setName(pending.userName);
        Toast.makeText(getContext(), Res.getString("login_welcome") + pending.userName, Toast.LENGTH_SHORT).show();
        // The activity is finished before the action.login result is posted to the caller.
        getActivity().finish();
        cache.setImportParamsCallBack(1, "action.login", new String[]{pending.account.getType(), pending.userName,
                pending.userId, pending.token, pending.secret});
    }
}
