/*
 * Shows a small confirmation dialog with a transparent background and one close button; tapping
 * the button notifies the caller's ClosingListener and then dismisses the dialog. Callers must use
 * newInstance, because that is where the listener is set before the dialog is created.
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

public class CommentDoneDialog extends DialogFragment {
    private ClosingListener closingListener;

    /**
     * The arguments bundle stays empty and the listener lives only in the field, which is why
     * onCreate dismisses an instance that lacks it.
     */
    public static CommentDoneDialog newInstance(ClosingListener closingListener) {
        Bundle args = new Bundle();
        CommentDoneDialog fragment = new CommentDoneDialog();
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
        // A plain Dialog tied to the activity; the transparent window lets the layout's own shape
        // show in place of the default frame.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_comment_done);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindClicks(dialog);
        return dialog;
    }


    private void bindClicks(Dialog view) {
        view.findViewById(R.id.close_button_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so the caller reacts while the dialog is still
                // attached.
                closingListener.OnGetClose();
                dismiss();
            }
        });
    }


    public interface ClosingListener {
        void OnGetClose();
    }


}
