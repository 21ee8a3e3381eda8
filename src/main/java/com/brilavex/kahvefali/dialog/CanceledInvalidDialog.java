/*
 * Shows a notice, which the user cannot cancel, that a fortune was either canceled or found
 * invalid, with wording that also depends on whether the teller was the one who did it.
 * newInstance stores the two flags and the close listener as plain fields and gives the fragment
 * an empty argument bundle. onCreateDialog picks one of four title and description pairs from
 * those flags. The finish button tells the listener first and then dismisses. Because nothing is
 * kept in the arguments, an instance the system rebuilds has lost all three values, which onCreate
 * handles.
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
import android.widget.TextView;

import com.brilavex.kahvefali.R;

public class CanceledInvalidDialog extends DialogFragment {

    private TextView tvDialogTitle;
    private TextView tvDialogDescription;

    private ClosingListener closingListener;

    private boolean isCanceled;
    private boolean isFromTeller;

    public CanceledInvalidDialog() {
    }

    /**
     * The flags and the listener are set directly on the new instance; the bundle passed to
     * setArguments stays empty.
     */
    public static CanceledInvalidDialog newInstance(boolean isCanceled, boolean isFromTeller, ClosingListener closingListener) {
        Bundle args = new Bundle();
        CanceledInvalidDialog fragment = new CanceledInvalidDialog();
        fragment.closingListener = closingListener;
        fragment.isCanceled = isCanceled;
        fragment.isFromTeller = isFromTeller;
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
        dialog.setContentView(R.layout.dialog_canceled_invalid_fortune);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelable off, the back key and taps outside the dialog do nothing, so the user
        // leaves through the finish button and the listener is always told.
        setCancelable(false);
        bindViews(dialog);
        bindClicks(dialog);

        // isCanceled chooses the title and isFromTeller chooses the description. For example, true
        // and false give the canceled title with canceled_fortune_dialog_info_text, while false
        // and true give the invalid title with invalid_fortune_by_teller_dialog_info_text.
        if (isCanceled) {
            tvDialogTitle.setText(getActivity().getString(R.string.canceled_dialog_title_text));
            if (isFromTeller) {
                tvDialogDescription.setText(getActivity().getString(R.string.canceled_fortune_by_teller_dialog_info_text));
            }else {
                tvDialogDescription.setText(getActivity().getString(R.string.canceled_fortune_dialog_info_text));
            }
        } else {
            tvDialogTitle.setText(getActivity().getString(R.string.invalid_dialog_title_text));
            if (isFromTeller) {
                tvDialogDescription.setText(getActivity().getString(R.string.invalid_fortune_by_teller_dialog_info_text));
            }else {
                tvDialogDescription.setText(getActivity().getString(R.string.invalid_fortune_dialog_info_text));
            }
        }
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        tvDialogTitle  = dialog.findViewById(R.id.tv_dialog_title);
        tvDialogDescription = dialog.findViewById(R.id.tv_dialog_description);
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it still sees the dialog attached.
                closingListener.OnClose();
                dismiss();
            }
        });
    }
    /**
     * Callback passed to newInstance and run when the finish button is tapped.
     */
    public interface ClosingListener {
        void OnClose();
    }
}
