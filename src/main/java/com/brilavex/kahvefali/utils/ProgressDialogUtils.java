/*
 * Keeps one app-wide spinner dialog: getInstance lazily creates the shared object, show builds and
 * displays a new dialog, and dismiss closes the dialog from the latest show call.
 */
package com.brilavex.kahvefali.utils;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogUtils {
    private ProgressDialog progressDialog;

    private static ProgressDialogUtils progressDialogUtils;

    /**
     * Singleton Object
     **/
    public static ProgressDialogUtils getInstance() {
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils();
        }
        return progressDialogUtils;
    }

    public void show(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses and outside taps can't close the dialog, so each show needs a matching
        // dismiss after show has run.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismiss() {
        progressDialog.dismiss();
    }
}
