/*
 * Shows a fixed grid of eight fortune-type cards for one teller, and lets the user open the
 * teller's detail screen for a type that teller offers. getInstance packs the teller id, name,
 * photo, offered types and an afterFinish flag into the arguments, and onCreate unpacks them
 * before calling super. onCreateDialog looks up the cards, and setClickableIfContain either gives
 * each card a click handler or dims it. A click maps the card's display name to a slug, starts
 * FortuneTellerDetailActivity, dismisses the dialog and, when afterFinish is set, also finishes
 * the host activity.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.FortuneTellerDetailActivity;
import com.brilavex.kahvefali.model.forTellers.FortuneType;

import java.util.ArrayList;
import java.util.List;

public class ChooseFortuneTypeDialog extends DialogFragment {

    /**
     * When true, choosing a type also finishes the activity that hosts the dialog.
     */
    private boolean afterFinish;

    private int fortTellerId;

    private String fortTellerName;

    private String fortTellerPhoto;

    /**
     * The types this teller offers, matched by exact name against the eight card labels.
     */
    private List<FortuneType> fortunesTypeList;

    private CardView cardCoffee, cardTarot, cardYildizname, cardPlaying, cardWater, cardHand, cardCare, cardDream;


    public ChooseFortuneTypeDialog() {
    }

    public static ChooseFortuneTypeDialog getInstance(int fortTellerId, String fortTellerName, String fortTellerPhoto, List<FortuneType> fortunesTypeList, boolean afterFinish) {
        Bundle args = new Bundle();
        args.putBoolean("after_finish", afterFinish);
        args.putInt("teller_id", fortTellerId);
        args.putString("key_teller_name", fortTellerName);
        args.putString("key_teller_image", fortTellerPhoto);
        // The cast requires the list passed in to be an ArrayList at runtime; any other List
        // implementation throws ClassCastException here.
        args.putParcelableArrayList("key_teller_types", (ArrayList<FortuneType>) fortunesTypeList);
        ChooseFortuneTypeDialog typeDialog = new ChooseFortuneTypeDialog();
        typeDialog.setArguments(args);
        return typeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getInstance always sets arguments. Without them the fields keep their defaults (false,
        // 0, null), and isContain needs the type list to be non-null.
        if (getArguments() != null) {
            afterFinish = getArguments().getBoolean("after_finish");
            fortTellerId = getArguments().getInt("teller_id");
            fortTellerName = getArguments().getString("key_teller_name");
            fortTellerPhoto = getArguments().getString("key_teller_image");
            fortunesTypeList = getArguments().getParcelableArrayList("key_teller_types");
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_static_fortune_type);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(dialog);
        bindClicks(dialog);
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        cardCoffee = dialog.findViewById(R.id.card_coffee);
        cardTarot = dialog.findViewById(R.id.card_tarot);
        cardYildizname = dialog.findViewById(R.id.card_yildizname);
        cardPlaying = dialog.findViewById(R.id.card_playing_cards);
        cardWater = dialog.findViewById(R.id.card_water);
        cardHand = dialog.findViewById(R.id.card_hand);
        cardCare = dialog.findViewById(R.id.card_care);
        cardDream = dialog.findViewById(R.id.card_dream);
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each label must match the FortuneType names and the cases in convertToSlugname character
        // for character, including the Turkish letters ı and İ. A label that differs in any way
        // leaves its card dimmed and unclickable.
        setClickableIfContain("Kahve Falı", cardCoffee);
        setClickableIfContain("Tarot Falı", cardTarot);
        setClickableIfContain("Yıldızname", cardYildizname);
        setClickableIfContain("İskambil Falı", cardPlaying);
        setClickableIfContain("Su Falı", cardWater);
        setClickableIfContain("El Falı", cardHand);
        setClickableIfContain("Dert Ortağı", cardCare);
        setClickableIfContain("Rüya Tabirleri", cardDream);

    }


    /**
     * Scans the list with a case-sensitive equals and returns false when the list is empty.
     */
    private boolean isContain(String name) {
        for (FortuneType type : fortunesTypeList) {
            if (type.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void setClickableIfContain(final String name, CardView view) {
        if (isContain(name))
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tarot label sets isTarot, which is passed to the detail activity
                    // together with the slug.
                    boolean isTarot = false;
                    if (name.equals("Tarot Falı")){
                        isTarot = true;
                    }
                    String slugname = convertToSlugname(name);
                    FortuneTellerDetailActivity.start(getActivity(), fortTellerId, fortTellerName,
                            fortTellerPhoto, fortunesTypeList, slugname,isTarot);
                    dismiss();
                    // getActivity is checked again because the fragment may already be detached
                    // once dismiss has run.
                    if (afterFinish && getActivity() != null)
                        getActivity().finish();
                }
            });
        else {
            // A card that is not offered gets no listener. An animation whose start and end alpha
            // are both 0.25, kept in place by setFillAfter, holds it at quarter opacity.
            AlphaAnimation alphaUp = new AlphaAnimation(0.25f, 0.25f);
            alphaUp.setFillAfter(true);
            view.startAnimation(alphaUp);
        }
    }

    /**
     * Maps each of the eight labels to its hyphenated ASCII slug, for example "Dert Ortağı" to
     * "dert-ortagi"; any other name returns null. Click handlers only exist for names that passed
     * isContain, so it is called with one of the eight labels.
     */
    private String convertToSlugname(String name) {
        String type = null;
        switch (name) {
            case "Kahve Falı":
                type = "kahve-fali";
                break;
            case "Tarot Falı":
                type = "tarot-fali";
                break;
            case "Yıldızname":
                type = "yildizname";
                break;
            case "İskambil Falı":
                type = "iskambil-fali";
                break;
            case "Su Falı":
                type = "su-fali";
                break;
            case "El Falı":
                type = "el-fali";
                break;
            case "Dert Ortağı":
                type = "dert-ortagi";
                break;
            case "Rüya Tabirleri":
                type = "ruya-tabirleri";
                break;
        }
        return type;
    }
}
