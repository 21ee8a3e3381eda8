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

/**
 * Asks the user to invite friends: close, invite or remind me later. Each button tells
 * closingListener, then the dialog dismisses itself.
 */
public class FriendsInviteDialog extends DialogFragment {
    private ClosingListener closingListener;

    /**
     * The listener is kept in a field; the arguments bundle stays empty.
     */
    public static FriendsInviteDialog newInstance(ClosingListener closingListener) {
        Bundle args = new Bundle();
        FriendsInviteDialog fragment = new FriendsInviteDialog();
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
        dialog.setContentView(R.layout.dialog_friends_invite);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindClicks(dialog);
        return dialog;
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.close_button_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closingListener.onClose();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closingListener.inviteFriends();
                dismiss();
            }
        });
        view.findViewById(R.id.btn_remind_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closingListener.remindMeLater();
                dismiss();
            }
        });
    }

    public interface ClosingListener {
        void onClose();

        void inviteFriends();

        void remindMeLater();
    }
}
