/*
 * Shows a campaign dialog on a transparent window with two buttons, close and buy. Each button
 * reports to the host through the listener picked up in onAttach and then dismisses the dialog.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brilavex.kahvefali.R;

/**
 * The first-reading campaign offer. No listener is passed in: the hosting activity implements
 * FirstCampaignPopupListener and is picked up in onAttach.
 */
public class FirstReadingDialog extends DialogFragment {
    private FirstCampaignPopupListener campaignPopupListener;

    public static FirstReadingDialog newInstance() {
        Bundle args = new Bundle();
        FirstReadingDialog fragment = new FirstReadingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // FirstCampaignPopupListener, so every host must implement it. The listener is read again
        // from the context on each attach, so a recreated dialog still has it.
        campaignPopupListener = (FirstCampaignPopupListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_first_reading);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindClicks(dialog);
        return dialog;
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.close_button_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog dismisses, while the fragment is still
                // attached.
                campaignPopupListener.onClose();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                campaignPopupListener.onBuy();
                dismiss();
            }
        });
    }

    public interface FirstCampaignPopupListener {
        void onClose();

        void onBuy();
    }
}
