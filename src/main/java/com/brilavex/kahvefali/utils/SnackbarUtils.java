package com.brilavex.kahvefali.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.brilavex.kahvefali.R;

/**
 * Shows messages as a Snackbar that the user can close with its action.
 */
public final class SnackbarUtils {

    private static SnackbarUtils snackbarUtils;

    /**
     * Singleton Object
     **/
    public static SnackbarUtils getInstance() {
        if (snackbarUtils == null) {
            snackbarUtils = new SnackbarUtils();
        }
        return snackbarUtils;
    }

    /**
     * The Snackbar finds its parent from the given view, which may be any view on the screen.
     */
    public void showDismissible(View view, String message) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.earn_credit_dialo_close_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
