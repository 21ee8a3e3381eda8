/*
 * Shows eight fortune-type cards in a dialog with a transparent window and turns a tap into a type
 * number from 1 to 8. The number goes to the optional listener and to TellerTabActivity.start, and
 * then the dialog closes; tapping the banner only closes it. When the application's current
 * activity is already a TellerTabActivity, the hosting activity is finished as well.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.TellerTabActivity;
import com.brilavex.kahvefali.application.BrilaVexApplication;

public class ChooseStaticFortuneDialog extends DialogFragment {


    /**
     * The listener is kept in a field, not in the arguments, so a recreated dialog has none; click
     * checks for null before calling it.
     */
    public static ChooseStaticFortuneDialog newInstance(TypeSelectListener typeSelectListener) {
        Bundle args = new Bundle();
        ChooseStaticFortuneDialog fragment = new ChooseStaticFortuneDialog();
        fragment.selectListener = typeSelectListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives a dialog with no listener and no arguments.
     */
    public static ChooseStaticFortuneDialog newInstance() {
        return new ChooseStaticFortuneDialog();
    }

    public TypeSelectListener selectListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_static_fortune_type);
        // The transparent window background lets the layout's own shapes show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindClicks(dialog);
        return dialog;
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Card to number: coffee 1, tarot 2, yildizname 3, playing cards 4, water 5, hand 6, care
        // 7, dream 8.
        view.findViewById(R.id.card_coffee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(1);
            }
        });
        view.findViewById(R.id.card_tarot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(2);
            }
        });
        view.findViewById(R.id.card_yildizname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(3);
            }
        });
        view.findViewById(R.id.card_playing_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(4);
            }
        });
        view.findViewById(R.id.card_water).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(5);
            }
        });
        view.findViewById(R.id.card_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(6);
            }
        });
        view.findViewById(R.id.card_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(7);
            }
        });
        view.findViewById(R.id.card_dream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(8);
            }
        });
    }

    public interface TypeSelectListener {
        void OnGetType(int typeId);
    }

    private void click(int item) {
        // The cast requires the application context to be a BrilaVexApplication, which reports the
        // current activity.
        BrilaVexApplication brilaVexApplication = (BrilaVexApplication) getContext().getApplicationContext();
        Activity activity = brilaVexApplication.getCurrentActivity();
        if (selectListener != null) {
            selectListener.OnGetType(item);
        }
        // Both branches start TellerTabActivity with the number; when the current activity is
        // already a TellerTabActivity, the host activity is finished before the dialog closes.
        if(activity instanceof TellerTabActivity) {
            TellerTabActivity.start(getContext(), item);
            getActivity().finish();
            dismiss();
        } else {
            TellerTabActivity.start(getContext(), item);
            dismiss();
        }
    }
}
