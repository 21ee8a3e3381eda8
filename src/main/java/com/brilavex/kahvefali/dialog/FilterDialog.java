/*
 * Collects filter choices: one sort order by price or rating, an online-only switch and any mix of
 * telling types. The Apply button posts them all as one TellerFilterEvent on the default EventBus.
 * Clicks only change fields and row backgrounds; nothing leaves the dialog until Apply. The type
 * rows keep a boolean per type in step with the tellingType code list, while the sort rows and the
 * online row store plain values. The other bottom button and the close button dismiss the dialog
 * without posting.
 */
package com.brilavex.kahvefali.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.event.TellerFilterEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The class itself handles only the two bottom buttons; every row gets its own anonymous listener
 * in bindClicks.
 */
public class FilterDialog extends DialogFragment implements View.OnClickListener {
    private RelativeLayout containerPriceHeight, containerPriceDown;
    private RelativeLayout containerPointHeight, containerPointDown, containerJustOnline;
    private CheckBox checkPriceHeight, checkPriceDown, checkPointHeight, checkPointDown, checkJustOnline;
    private LinearLayout containerVideo, containerVoice, containerCall,
            containerChat, containerMail;
    private TextView textVideo, textVoice, textCall, textChat, textMail;
    private boolean isVideoSelected;
    private boolean isVoiceSelected;
    private boolean isCallSelected;
    private boolean isChatSelected;
    private boolean isMailSelected;
    /**
     * Drawable ids swapped onto a row to mark it chosen or not chosen; every row uses the same
     * pair.
     */
    private int backgroundActive = R.drawable.frame_background_pricing_active;
    private int backgroundPassive = R.drawable.frame_background_pricing_passive;
    /**
     * Codes of the selected telling types, in the order they were tapped: video 3, voice 5, call
     * 4, chat 2, mail 1. An empty list means no type was chosen.
     */
    private ArrayList<Integer> tellingType = new ArrayList<>();
    /**
     * Sent as it stands in the event: 3 by default and after the online row is turned off, 1 while
     * it is on.
     */
    private int availabilityStatus = 3;
    /**
     * Holds "asc", "desc", or null when no price option is the chosen sort. ratingSort follows
     * the same rule for rating.
     */
    private String priceSort;
    private String ratingSort;

    /**
     * A plain new instance, so every dialog starts with no sort, no types and availability 3.
     */
    public static FilterDialog newInstance() {
        return new FilterDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection flags are read again from the chosen codes every time the dialog resumes,
        // so they agree with the list and the rows as they are shown.
        isVideoSelected = tellingType.contains(3);
        isVoiceSelected = tellingType.contains(5);
        isCallSelected = tellingType.contains(4);
        isChatSelected = tellingType.contains(2);
        isMailSelected = tellingType.contains(1);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fortune_filter, container);
        // Both window calls come before DialogFragment sets the content view, which requestFeature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This drawable replaces the default dialog frame behind the layout.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_future_dialog_title);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindClicks();
        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Stores every row, check box and label in a field for the click handlers; the two bottom
     * buttons are routed to this class's onClick.
     */
    private void bindViews(View view) {
        containerPriceHeight = view.findViewById(R.id.container_price_higth);
        containerPriceDown = view.findViewById(R.id.container_price_down);
        containerPointHeight = view.findViewById(R.id.container_point_higt);
        containerPointDown = view.findViewById(R.id.container_point_down);
        checkPriceHeight = view.findViewById(R.id.check_price_height);
        checkPriceDown = view.findViewById(R.id.check_price_down);
        checkPointHeight = view.findViewById(R.id.check_point_height);
        checkPointDown = view.findViewById(R.id.check_point_down);
        checkJustOnline = view.findViewById(R.id.check_just_online);
        containerJustOnline = view.findViewById(R.id.container_just_online);
        containerVideo = view.findViewById(R.id.container_goruntulu);
        containerVoice = view.findViewById(R.id.container_sesli);
        containerCall = view.findViewById(R.id.container_telefon);
        containerChat = view.findViewById(R.id.container_mesaj);
        containerMail = view.findViewById(R.id.container_mail);
        textVideo = view.findViewById(R.id.text_video);
        textVoice = view.findViewById(R.id.text_voice);
        textCall = view.findViewById(R.id.text_call);
        textChat = view.findViewById(R.id.text_chat);
        textMail = view.findViewById(R.id.text_mail);
        Button btnApply = view.findViewById(R.id.button_accept);
        Button btnCancel = view.findViewById(R.id.button_sifirla);
        btnApply.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void bindClicks() {
        // The four sort options act as one radio group. The tapped one becomes active and checked,
        // the other three become passive and unchecked, and only its order is sent.
        containerPriceHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerPriceHeight.setBackgroundResource(backgroundActive);
                containerPointDown.setBackgroundResource(backgroundPassive);
                containerPriceDown.setBackgroundResource(backgroundPassive);
                containerPointHeight.setBackgroundResource(backgroundPassive);
                checkPriceHeight.setChecked(true);
                checkPriceDown.setChecked(false);
                checkPointHeight.setChecked(false);
                checkPointDown.setChecked(false);
                // Price high sends "desc". For example, tapping it after rating high leaves
                // priceSort "desc" and ratingSort null.
                priceSort = "desc";
                ratingSort = null;
            }
        });

        containerPriceDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerPriceDown.setBackgroundResource(backgroundActive);
                containerPriceHeight.setBackgroundResource(backgroundPassive);
                containerPointDown.setBackgroundResource(backgroundPassive);
                containerPointHeight.setBackgroundResource(backgroundPassive);
                checkPriceDown.setChecked(true);
                checkPriceHeight.setChecked(false);
                checkPointHeight.setChecked(false);
                checkPointDown.setChecked(false);
                // Price down sends "asc" for price and clears the rating order.
                priceSort = "asc";
                ratingSort = null;
            }
        });

        containerPointHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerPointHeight.setBackgroundResource(backgroundActive);
                containerPriceHeight.setBackgroundResource(backgroundPassive);
                containerPriceDown.setBackgroundResource(backgroundPassive);
                containerPointDown.setBackgroundResource(backgroundPassive);
                checkPointHeight.setChecked(true);
                checkPriceHeight.setChecked(false);
                checkPriceDown.setChecked(false);
                checkPointDown.setChecked(false);
                // Rating high sends "desc" for rating and clears the price order.
                ratingSort = "desc";
                priceSort = null;
            }
        });

        containerPointDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                containerPointDown.setBackgroundResource(backgroundActive);
                containerPriceHeight.setBackgroundResource(backgroundPassive);
                containerPriceDown.setBackgroundResource(backgroundPassive);
                containerPointHeight.setBackgroundResource(backgroundPassive);
                checkPointDown.setChecked(true);
                checkPriceHeight.setChecked(false);
                checkPriceDown.setChecked(false);
                checkPointHeight.setChecked(false);
                // Tapping a row that is already active sets the same values again. Nothing in this
                // dialog puts both sort fields back to null once a sort row has been tapped.
                ratingSort = "asc";
                priceSort = null;
            }
        });

        // The toggle follows the check box's own state, so the box, the background and
        // availabilityStatus change together; two taps bring the value back to 3.
        containerJustOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkJustOnline.isChecked()) {
                    checkJustOnline.setChecked(true);
                    containerJustOnline.setBackgroundResource(backgroundActive);
                    availabilityStatus = 1;
                } else {
                    checkJustOnline.setChecked(false);
                    containerJustOnline.setBackgroundResource(backgroundPassive);
                    availabilityStatus = 3;
                }
            }
        });

        // Each type row flips its flag and then adds or removes its code, so the list holds a code
        // exactly while the flag is true. Tapping video twice adds 3 and then removes it, leaving
        // the list as it was.
        containerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVideoSelected = !isVideoSelected;
                if (isVideoSelected) {
                    tellingType.add(3);
                    containerVideo.setBackgroundResource(backgroundActive);
                    // The label colour follows the flag the same way the background does.
                    textVideo.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_active_color));

                } else {
                    containerVideo.setBackgroundResource(backgroundPassive);
                    textVideo.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_passive_color));
                    // Integer.valueOf makes this the remove(Object) overload, which drops the
                    // value 3; remove(3) with an int would remove the element at index 3.
                    tellingType.remove(Integer.valueOf(3));
                }
            }
        });

        containerVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVoiceSelected = !isVoiceSelected;
                if (isVoiceSelected) {
                    containerVoice.setBackgroundResource(backgroundActive);
                    textVoice.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_active_color));
                    // Voice uses code 5, and it is added after the colours change; the order
                    // within the branch has no effect.
                    tellingType.add(5);
                } else {
                    containerVoice.setBackgroundResource(backgroundPassive);
                    textVoice.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_passive_color));
                    tellingType.remove(Integer.valueOf(5));
                }
            }
        });

        containerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCallSelected = !isCallSelected;
                if (isCallSelected) {
                    containerCall.setBackgroundResource(backgroundActive);
                    textCall.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_active_color));
                    tellingType.add(4);
                } else {
                    containerCall.setBackgroundResource(backgroundPassive);
                    textCall.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_passive_color));
                    // Call uses code 4 and removes it by value, as the video row does.
                    tellingType.remove(Integer.valueOf(4));
                }

            }
        });

        containerChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChatSelected = !isChatSelected;
                if (isChatSelected) {
                    containerChat.setBackgroundResource(backgroundActive);
                    textChat.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_active_color));
                    tellingType.add(2);
                } else {
                    containerChat.setBackgroundResource(backgroundPassive);
                    textChat.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_passive_color));
                    // Chat uses code 2 and removes it by value.
                    tellingType.remove(Integer.valueOf(2));
                }
            }
        });

        containerMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMailSelected = !isMailSelected;
                if (isMailSelected) {
                    containerMail.setBackgroundResource(backgroundActive);
                    textMail.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_active_color));
                    tellingType.add(1);
                } else {
                    containerMail.setBackgroundResource(backgroundPassive);
                    textMail.setTextColor(ContextCompat.getColor(getContext(), R.color.radio_passive_color));
                    // Scans the list for code 1 and removes it by value when found; since the flag
                    // lets at most one 1 into the list, the first match takes it out.
                    for (int i = 0; i < tellingType.size(); i++) {
                        if (tellingType.get(i).equals(1))
                            tellingType.remove(Integer.valueOf(1));
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches the two bottom buttons by view id; any other id does nothing.
        switch (view.getId()) {
            case R.id.button_sifirla:
                // button_sifirla closes without posting, so the choices made here are dropped
                // along with the dialog.
                dismiss();
                break;
            case R.id.button_accept:
                // Posts the current status, type list and both sort fields. At most one of
                // priceSort and ratingSort is non-null, and both are null if no sort row was
                // tapped.
                EventBus.getDefault().post(new TellerFilterEvent(availabilityStatus, tellingType, priceSort,
                        ratingSort));
                // The dialog closes only after the event has been posted.
                dismiss();
                break;
            default:
                break;
        }
    }

}
