/*
 * Builds a dialog from the icon, title, message and button text given to newInstance, all kept in
 * fields rather than in the arguments bundle. onCreateDialog sets the layout, fills the views and
 * then wires the button. That order matters because bindClicks uses the btnFinish reference that
 * bindViews stores.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

/**
 * Non-cancelable dialog showing an icon, a title, a message and one button. That button is the
 * user's only way to close it and it fires closingListener.
 */
public class EarnCreditDialog extends DialogFragment {
    private int resId;
    private String title;
    private String message;
    private TextView btnFinish;
    private ClosingListener closingListener;
    private String buttonText;

    /**
     * resId must be a drawable resource for the icon. A null text leaves its TextView empty,
     * because setText treats null as an empty string.
     */
    public static EarnCreditDialog newInstance(int resId, String title, String message,
                                               String btnText, ClosingListener closingListener) {
        Bundle args = new Bundle();
        EarnCreditDialog fragment = new EarnCreditDialog();
        fragment.resId = resId;
        fragment.title = title;
        fragment.message = message;
        fragment.buttonText = btnText;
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
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_earn_credit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable is set on the fragment, which blocks both the back key and taps outside, so
        // the user cannot close the dialog without the listener running.
        this.setCancelable(false);
        bindViews(dialog);
        bindClicks();
        return dialog;
    }

    /**
     * Copies each field into its view and keeps the button in btnFinish for bindClicks.
     */
    private void bindViews(Dialog view) {
        ImageView dialogIcon = view.findViewById(R.id.dialog_icon);
        TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvDialogDescription = view.findViewById(R.id.tv_dialog_description);
        btnFinish = view.findViewById(R.id.btn_finish);

        dialogIcon.setImageResource(resId);
        tvDialogTitle.setText(title);
        tvDialogDescription.setText(message);
        btnFinish.setText(buttonText);
    }

    private void bindClicks() {
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first, then the dialog closes.
                closingListener.OnClose();
                dismiss();
            }
        });
    }

    public interface ClosingListener {
        void OnClose();
    }
}
