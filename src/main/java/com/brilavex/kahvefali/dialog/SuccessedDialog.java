/*
 * Shows a completion dialog that the user can't cancel. Its finish button calls
 * ClosingListener.OnClose and then dismisses the dialog. newInstance sets the listener straight on
 * the fragment, and onCreateDialog builds a Dialog with a transparent background and binds the
 * button.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brilavex.kahvefali.R;

public class SuccessedDialog extends DialogFragment {

    private SuccessedDialog.ClosingListener closingListener;

    public static SuccessedDialog newInstance(SuccessedDialog.ClosingListener closingListener) {
        Bundle args = new Bundle();
        SuccessedDialog fragment = new SuccessedDialog();
        fragment.closingListener = closingListener;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the listener on this instance only: one that the system recreates has
        // lost it and closes at once.
        if (closingListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_successed_fortune);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The back key and taps outside don't close the dialog, so the finish button is the close
        // path bound here, and OnClose runs with it.
        setCancelable(false);
        bindClicks(dialog);

        return dialog;
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.btn_finish_successed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog goes away.
                closingListener.OnClose();
                dismiss();
            }
        });
    }


    /**
     * Called once when the user taps finish.
     */
    public interface ClosingListener {
        void OnClose();
    }
}
