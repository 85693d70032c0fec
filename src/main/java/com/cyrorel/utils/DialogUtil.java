package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class DialogUtil {

    /**
     * A bare loading dialog: a spinner and no title.
     */
    public static Dialog createLoadDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The title feature must be requested before the content is set. The caller shows and
        // dismisses the dialog.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}
