/*
 * Shows one of five string arrays in a paged ViewPager, chosen by tapping one of five container
 * rows, with a PageIndicatorView kept in step with the page count and the current page.
 * newInstance packs the arrays into the arguments Bundle, and onViewCreated reads them back.
 * bindViews then looks up the views and starts the pager on the first array, and bindViewsClick
 * attaches the tap handlers. Each handler records the chosen type through selectedType(int), which
 * restyles all five rows so exactly one looks selected, and swaps in a new CustomPagerAdapter over
 * that type's array while resetting the indicator count. The int field selectedType, from 1 to 5,
 * is the shared state the handlers compare against to decide whether to restyle.
 */
package com.brilavex.kahvefali.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CustomPagerAdapter;
import com.brilavex.kahvefali.base.BaseFragment;
import com.rd.PageIndicatorView;

/**
 * The fragment registers itself as the pager's page-change listener in bindViews, so page swipes
 * can drive the indicator.
 */
public class HowReadingsFragment extends BaseFragment  implements ViewPager.OnPageChangeListener {


    private FrameLayout mainLayout;
    /**
     * One container per type; each is the tap target in bindViewsClick and gets the selected or
     * unselected background in selectedType(int).
     */
    private LinearLayout mailContainer, chatContainer, voiceContainer,
            videoContainer, phoneContainer;
    /**
     * Per type, an icon switched between its def and unselected drawable, and a tirnak image that
     * is visible only for the selected type.
     */
    private ImageView mailImage, chatImage, voiceImage, videoImage, phoneImage, mailTirnak,
            chatTirnak, voiceTirnak, videoTirnak, phoneTirnak;
    /**
     * Labels whose text colour marks which type is selected.
     */
    private TextView mailText, chatText, voiceText, videoText, phoneText;

    private PageIndicatorView pageIndicatorView;
    private ViewPager viewPager;

    /**
     * Replaced by a new adapter each time the shown type changes.
     */
    CustomPagerAdapter mCustomPagerAdapter;

    /**
     * The five arrays read from the arguments, indexed by type: yazili is type 1, sohbet 2, sesli
     * 3, goruntulu 4 and telefon 5. Each array's length is the page count for that type.
     */
    String[] yazili, sohbet, sesli, goruntulu, telefon;

    /**
     * Currently shown type, 1 to 5. Only selectedType(int) and bindViews write it, and the click
     * handlers read it.
     */
    int selectedType = 1;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment;
     * data arrives through the arguments Bundle instead of constructor parameters.
     */
    public HowReadingsFragment() {

    }

    /**
     * Stores the five arrays under fixed keys in the arguments Bundle, so they come back when the
     * framework re-creates the fragment. The keys must match those read in onViewCreated, and the
     * mail array must be non-null because bindViews reads its length.
     */
    public static HowReadingsFragment newInstance(String[] mail, String[] chat, String[] voice, String[] video, String[] phone) {
        Bundle args = new Bundle();
        args.putStringArray("key_mail_array", mail);
        args.putStringArray("key_chat_array", chat);
        args.putStringArray("key_voice_array", voice);
        args.putStringArray("key_video_array", video);
        args.putStringArray("key_phone_array", phone);
        HowReadingsFragment fragment = new HowReadingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies the layout resource to BaseFragment. bindViews looks up all of its ids in the
     * resulting view, so the layout must contain each of them.
     */
    @Override
    public int setLayoutId() {
        return R.layout.fragment_how_readings;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments nothing is bound: no views are looked up and no taps are handled, so
        // the fragment must be created through newInstance.
        if (getArguments() != null) {
            yazili = getArguments().getStringArray("key_mail_array");
            sohbet = getArguments().getStringArray("key_chat_array");
            sesli = getArguments().getStringArray("key_voice_array");
            goruntulu = getArguments().getStringArray("key_video_array");
            telefon = getArguments().getStringArray("key_phone_array");

            // bindViews must run before bindViewsClick, because the listeners are set on the
            // containers that bindViews looks up, and the handlers use the pager and indicator it
            // stores.
            bindViews(view);
            bindViewsClick();
        }
    }

    private void bindViews(View view) {

        mainLayout = view.findViewById(R.id.main_layout);
        mailContainer = view.findViewById(R.id.mail_container);
        mailImage = view.findViewById(R.id.mail_image);
        mailText = view.findViewById(R.id.mail_text);
        mailTirnak = view.findViewById(R.id.mail_tirnak);
        chatContainer = view.findViewById(R.id.chat_container);
        chatImage = view.findViewById(R.id.chat_image);
        chatText = view.findViewById(R.id.chat_text);
        chatTirnak = view.findViewById(R.id.chat_tirnak);
        voiceContainer = view.findViewById(R.id.voice_container);
        voiceImage = view.findViewById(R.id.voice_image);
        voiceText = view.findViewById(R.id.voice_text);
        voiceTirnak = view.findViewById(R.id.voice_tirnak);
        videoContainer = view.findViewById(R.id.video_container);
        videoImage = view.findViewById(R.id.video_image);
        videoText = view.findViewById(R.id.video_text);
        videoTirnak = view.findViewById(R.id.video_tirnak);
        phoneContainer = view.findViewById(R.id.phone_container);
        phoneImage = view.findViewById(R.id.phone_image);
        phoneText = view.findViewById(R.id.phone_text);
        phoneTirnak = view.findViewById(R.id.phone_tirnak);

        // The indicator count comes from yazili because the pager starts on type 1.
        pageIndicatorView = view.findViewById(R.id.page_indicator_view);
        pageIndicatorView.setCount(yazili.length);
        viewPager = view.findViewById(R.id.view_pager);
        // The pager initially shows the mail pages, matching selectedType = 1, also when the tab is
        // shown again after another type was picked.
        selectedType = 1;
        mCustomPagerAdapter = new CustomPagerAdapter(getContext(), yazili);
        viewPager.setAdapter(mCustomPagerAdapter);
        // The listener is attached to the pager, not to the adapter, so it keeps working after the
        // click handlers swap in new adapters.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Scroll progress is not needed; only the settled page matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the indicator in step with the pager. For example, swiping to position 2 of a
     * three-page array selects the third dot.
     */
    @Override
    public void onPageSelected(int position) {
        pageIndicatorView.setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each handler maps its container to a type number and an array. The mail, chat and voice
     * handlers do nothing when their type is already shown.
     */
    private void bindViewsClick() {

        mailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with chat shown (2), tapping mail finds 1 != 2, so the rows are
                // restyled, a new adapter over yazili replaces the chat one, and the indicator
                // count becomes yazili.length. A second tap on mail finds selectedType == 1 and
                // changes nothing.
                if (selectedType != 1) {
                    selectedType(1);
                    // A fresh adapter is created rather than changing the old one's data, and
                    // setAdapter makes the pager build its pages from the new array.
                    mCustomPagerAdapter = new CustomPagerAdapter(getContext(), yazili);
                    viewPager.setAdapter(mCustomPagerAdapter);
                    // The count follows the new array's length, so the indicator shows as many
                    // dots as the new type has pages.
                    pageIndicatorView.setCount(yazili.length);
                }
            }
        });

        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as mail, with type 2 and sohbet.
                if (selectedType != 2) {
                    selectedType(2);
                    mCustomPagerAdapter = new CustomPagerAdapter(getContext(), sohbet);
                    viewPager.setAdapter(mCustomPagerAdapter);
                    pageIndicatorView.setCount(sohbet.length);
                }
            }
        });

        voiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as mail, with type 3 and sesli.
                if (selectedType != 3) {
                    selectedType(3);
                    mCustomPagerAdapter = new CustomPagerAdapter(getContext(), sesli);
                    viewPager.setAdapter(mCustomPagerAdapter);
                    pageIndicatorView.setCount(sesli.length);
                }
            }
        });

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here only the restyling is guarded. The adapter over goruntulu is rebuilt and
                // the count reset on every tap, even when video is already shown.
                if (selectedType != 4) {
                    selectedType(4);
                }
                mCustomPagerAdapter = new CustomPagerAdapter(getContext(), goruntulu);
                viewPager.setAdapter(mCustomPagerAdapter);
                pageIndicatorView.setCount(goruntulu.length);
            }
        });

        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as video, with type 5 and telefon: the restyling happens only when the type
                // changes, while the adapter and count are replaced on every tap.
                if (selectedType != 5) {
                    selectedType(5);
                }
                mCustomPagerAdapter = new CustomPagerAdapter(getContext(), telefon);
                viewPager.setAdapter(mCustomPagerAdapter);
                pageIndicatorView.setCount(telefon.length);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so each case writes this.selectedType.
     * Values outside 1 to 5 match no case and leave both the field and every view unchanged.
     */
    private void selectedType(int selectedType) {

        // Every case sets all five rows, not just the old and new one, so the result does not
        // depend on which type was shown before. Exactly one row gets the selected background, def
        // icon, selected text colour and visible tirnak.
        switch (selectedType) {
            case 1:
                this.selectedType = 1;

                // Backgrounds: only the chosen type's container gets selected_telling_types_bg.
                mailContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                chatContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                voiceContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                videoContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                phoneContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));

                // Icons: the chosen type uses its def drawable, and the other four use their
                // unselected drawable.
                mailImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_def));
                chatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_unselected));
                voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_unselected));
                videoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_unselected));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_unselected));

                // Labels: selected_fortune_type_color for the chosen type,
                // unselected_fortune_type_color for the rest.
                mailText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                chatText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                voiceText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                videoText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                phoneText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));

                // INVISIBLE rather than GONE keeps each hidden tirnak's space in the layout, so
                // the rows do not shift when the selection moves.
                mailTirnak.setVisibility(View.VISIBLE);
                chatTirnak.setVisibility(View.INVISIBLE);
                voiceTirnak.setVisibility(View.INVISIBLE);
                videoTirnak.setVisibility(View.INVISIBLE);
                phoneTirnak.setVisibility(View.INVISIBLE);
                break;

            // Type 2, chat: the same four steps as case 1, with chat as the highlighted row.
            case 2:
                this.selectedType = 2;

                mailContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                chatContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                voiceContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                videoContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                phoneContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));

                mailImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_unselected));
                chatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_def));
                voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_unselected));
                videoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_unselected));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_unselected));

                mailText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                chatText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                voiceText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                videoText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                phoneText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));

                mailTirnak.setVisibility(View.INVISIBLE);
                chatTirnak.setVisibility(View.VISIBLE);
                voiceTirnak.setVisibility(View.INVISIBLE);
                videoTirnak.setVisibility(View.INVISIBLE);
                phoneTirnak.setVisibility(View.INVISIBLE);
                break;
            // Type 3, voice: the same four steps, with voice highlighted.
            case 3:
                this.selectedType = 3;

                mailContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                chatContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                voiceContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                videoContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                phoneContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));

                mailImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_unselected));
                chatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_unselected));
                voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_def));
                videoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_unselected));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_unselected));

                mailText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                chatText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                voiceText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                videoText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                phoneText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));

                mailTirnak.setVisibility(View.INVISIBLE);
                chatTirnak.setVisibility(View.INVISIBLE);
                voiceTirnak.setVisibility(View.VISIBLE);
                videoTirnak.setVisibility(View.INVISIBLE);
                phoneTirnak.setVisibility(View.INVISIBLE);
                break;
            // Type 4, video: the same four steps, with video highlighted.
            case 4:
                this.selectedType = 4;

                mailContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                chatContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                voiceContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                videoContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));
                phoneContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));

                mailImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_unselected));
                chatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_unselected));
                voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_unselected));
                videoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_def));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_unselected));

                mailText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                chatText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                voiceText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                videoText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));
                phoneText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));

                mailTirnak.setVisibility(View.INVISIBLE);
                chatTirnak.setVisibility(View.INVISIBLE);
                voiceTirnak.setVisibility(View.INVISIBLE);
                videoTirnak.setVisibility(View.VISIBLE);
                phoneTirnak.setVisibility(View.INVISIBLE);
                break;
            // Type 5, phone: the same four steps, with phone highlighted.
            case 5:
                this.selectedType = 5;

                mailContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                chatContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                voiceContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                videoContainer.setBackground(getResources().getDrawable(R.drawable.unselected_telling_types_bg));
                phoneContainer.setBackground(getResources().getDrawable(R.drawable.selected_telling_types_bg));

                mailImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail_unselected));
                chatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_unselected));
                voiceImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_voice_unselected));
                videoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_unselected));
                phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_def));

                mailText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                chatText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                voiceText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                videoText.setTextColor(getResources().getColor(R.color.unselected_fortune_type_color));
                phoneText.setTextColor(getResources().getColor(R.color.selected_fortune_type_color));

                mailTirnak.setVisibility(View.INVISIBLE);
                chatTirnak.setVisibility(View.INVISIBLE);
                voiceTirnak.setVisibility(View.INVISIBLE);
                videoTirnak.setVisibility(View.INVISIBLE);
                phoneTirnak.setVisibility(View.VISIBLE);
                break;

        }

    }
}
