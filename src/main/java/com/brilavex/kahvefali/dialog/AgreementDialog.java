/*
 * Shows a dismissible dialog whose title and body are given as HTML strings. getInstance puts both
 * strings into the argument bundle, and onCreate reads them back. onCreateDialog then builds the
 * window, looks up the two text views, renders the HTML into them and wires the banner to close
 * the dialog. Because the strings travel in the arguments rather than in fields set from outside,
 * a dialog the system recreates still finds them.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brilavex.kahvefali.R;

public class AgreementDialog extends DialogFragment {

    private TextView dialogTitle;
    private TextView dialogDescription;

    private String title, description;

    public AgreementDialog() {
    }

    /**
     * Use this factory instead of the constructor; the "title" and "description" keys must match
     * the ones onCreate reads.
     */
    public static AgreementDialog getInstance(String title, String description) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        AgreementDialog typeDialog = new AgreementDialog();
        typeDialog.setArguments(args);
        return typeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("description");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_agreement);
        // A transparent window background leaves only the layout's own drawable visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // bindViews must run before bindText, because bindText writes into the views that
        // bindViews looks up.
        bindViews(dialog);
        bindText();
        bindClicks(dialog);
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        dialogTitle = dialog.findViewById(R.id.dialog_title_text);
        dialogDescription = dialog.findViewById(R.id.dialog_description_text);
    }

    private void bindText() {
        // If either string is null, neither view is touched and both keep the text from the
        // layout.
        if (title != null && description != null){
        // From API 24 the overload with a flags argument is used, and 0 selects legacy parsing;
        // older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialogTitle.setText(Html.fromHtml(title,0));
            dialogDescription.setText(Html.fromHtml(description, 0));
        } else {
            dialogTitle.setText(Html.fromHtml(title));
            dialogDescription.setText(Html.fromHtml(description));
        }
        }
    }

    private void bindClicks(Dialog view) {
        // Tapping the banner view closes the dialog.
        view.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
