/*
 * Shows a popup with the details of one fortune request, read from a MyFortuneDetailResponse.
 * getInstance puts the response into the fragment's arguments, and onCreate reads it back into
 * detailResponse. onCreateDialog then builds a Dialog with a transparent window, and bindViews
 * fills every view from that response. The response's status code picks the banner text, the notes
 * heading and whether the refund row shows. bindClicks makes a tap on the banner close the popup.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FortuneDetailPopupDialog extends DialogFragment {

    RelativeLayout bannerLayout;
    TextView bannerText;

    TextView fortuneType;
    TextView tellingType;
    TextView tellingDate;

    LinearLayout iadeLayout;
    TextView fortuneCredit;

    TextView notesTitle;
    TextView fortuneTellerNote;

    MyFortuneDetailResponse detailResponse;

    /**
     * The response goes into the argument bundle as a Parcelable under "detail_response", so
     * onCreate can read it back from the arguments under the same key.
     */
    public static FortuneDetailPopupDialog getInstance(MyFortuneDetailResponse detailResponse) {
        Bundle args = new Bundle();
        args.putParcelable("detail_response", detailResponse);
        FortuneDetailPopupDialog typeDialog = new FortuneDetailPopupDialog();
        typeDialog.setArguments(args);
        return typeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Without arguments, detailResponse stays null, and bindViews reads it directly.
        if (getArguments() != null) {
            detailResponse = getArguments().getParcelable("detail_response");
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_fortune_detail_popup);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both helpers search the dialog's content, so they must run after setContentView.
        bindViews(dialog);
        bindClicks(dialog);

        return dialog;
    }

    private void bindViews(Dialog dialog) {
        bannerLayout = dialog.findViewById(R.id.banner);
        bannerText = dialog.findViewById(R.id.banner_text);

        fortuneType = dialog.findViewById(R.id.fortune_type_value);
        tellingType = dialog.findViewById(R.id.telling_type_value);
        tellingDate = dialog.findViewById(R.id.telling_date_value);

        iadeLayout = dialog.findViewById(R.id.container_iade);
        fortuneCredit = dialog.findViewById(R.id.credit_value);

        notesTitle = dialog.findViewById(R.id.notlar_header);
        fortuneTellerNote = dialog.findViewById(R.id.text_notes);


        fortuneType.setText(detailResponse.getTypeName());
        tellingType.setText(detailResponse.getTellingTypeName());

        // convertDate returns null for a string it can't parse; the date view then keeps the text
        // it has in the layout.
        String date = convertDate(detailResponse.getFortuneRequestDate());
        if (date != null) {
            tellingDate.setText(date);
        }

        Integer status = detailResponse.getStatus();

        // Statuses 6, 12, 13 and 14 mark the fortune invalid: the banner and the notes heading
        // both get fortune_invalid, and the refund row is hidden. A status in neither group keeps
        // the layout's defaults.
        if (status == 6 || status == 12 || status == 13 || status == 14) {
            bannerText.setText(R.string.fortune_invalid);
            iadeLayout.setVisibility(View.GONE);
            notesTitle.setText(R.string.fortune_invalid);
        }


        // Statuses 4, 10, 15 and 16 mark a cancellation and show the refunded credit. For example,
        // a credit of 5 shows as "5 " followed by the kredi_label string. The two groups don't
        // overlap, so at most one branch runs.
        if (status == 4 || status == 10 || status == 15 || status == 16) {
            bannerText.setText(R.string.fortune_cancel_title);
            iadeLayout.setVisibility(View.VISIBLE);
            fortuneCredit.setText(String.format("%s %s", String.valueOf(detailResponse.getFortuneCredit()), getString(R.string.kredi_label)));
            notesTitle.setText(R.string.iptal_notlari_title);
        }

        // The teller's note is set for every status.
        fortuneTellerNote.setText(detailResponse.getFortuneTellerNote());
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Turns a timestamp from "yyyy-MM-dd HH:mm:ss" into "dd-MM-yyyy - HH:mm", so the seconds are
     * dropped. It returns null if parsing fails.
     */
    private String convertDate(String dateStr) {
        String convertedDate = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
        Date date;
        try {
            date = df.parse(dateStr);
            // The same variable is reused for the output pattern once parsing has succeeded.
            df = new SimpleDateFormat("dd-MM-yyyy - HH:mm", getResources().getConfiguration().locale);
            convertedDate = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }
}
