package com.brilavex.kahvefali.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.AgreementDialog;
import com.brilavex.kahvefali.dialog.PhoneNumberDialog;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.observers.DisposableObserver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Detail screen where the user picks a telling type and its price, fills in personal details and
 * accepts the agreement before sending.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {
    private Button sendFortuneButton;

    private FrameLayout mainLayout;
    private String termsOfUse;
    private String slugName;
    private TextView edtBirthDate;
    HashMap<String, String> genderData;
    private List<String> genderList = new ArrayList<>();

    private int activeBackground =  R.drawable.frame_next_step_active;
    private int passiveBackground = R.drawable.frame_next_step_passive;
    private int radioActive = R.drawable.frame_background_pricing_active;
    private int radioPassive = R.drawable.frame_background_pricing_passive;
    private int priceType = 0;
    private boolean isAgreementOk = false;
    private boolean isKeyboardOpen = false;
    int typeId = 1;

    private RelativeLayout radioContainerMail;
    private RadioButton radioMail;
    private RelativeLayout radioContainerChat;
    private RadioButton radioChat;
    private RelativeLayout radioContainerVoice;
    private RadioButton radioVoice;

    private RelativeLayout radioContainerCall;
    private RadioButton radioCall;
    private RelativeLayout radioContainerVideo;
    private RadioButton radioVideo;
    private RxPermissions rxPermissions;
    private TellingTypeListener tellingTypeListener;
    private int price;

    /**
     * Callback that receives each available telling type so its pricing row can be filled.
     */
    private interface TellingTypeListener {
        void OnGetTellignType(FortuneTellingType fortuneTellingType);
    }

    /**
     * Looks up the five pricing rows and their radio buttons. This must run before
     * bindPriceClicks, which uses these fields.
     */
    private void bindPricingViews(){
        radioContainerMail = (RelativeLayout) FortuneTellerDetailActivity.this.findViewById(R.id.container_mail);
        radioContainerChat = (RelativeLayout) FortuneTellerDetailActivity.this.findViewById(R.id.container_chat);
        radioContainerVoice = (RelativeLayout) FortuneTellerDetailActivity.this.findViewById(R.id.container_voices);
        radioContainerCall = (RelativeLayout) FortuneTellerDetailActivity.this.findViewById(R.id.container_call);
        radioContainerVideo = (RelativeLayout) FortuneTellerDetailActivity.this.findViewById(R.id.container_video);

        radioMail = (RadioButton) FortuneTellerDetailActivity.this.findViewById(R.id.radio_mail);
        radioChat = (RadioButton) FortuneTellerDetailActivity.this.findViewById(R.id.radio_chat);
        radioVoice = (RadioButton) FortuneTellerDetailActivity.this.findViewById(R.id.radio_voice);
        radioCall = (RadioButton) FortuneTellerDetailActivity.this.findViewById(R.id.radio_call);
        radioVideo = (RadioButton) FortuneTellerDetailActivity.this.findViewById(R.id.radio_video);
    }

    private void bindAgreementViews(){
        final CheckBox agreementChk = (CheckBox) FortuneTellerDetailActivity.this.findViewById(R.id.checbox_aggrement);
        findViewById(R.id.agreement_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the agreement row flips the checkbox, which in turn fires
                // its change listener.
                if(agreementChk.isChecked()){
                    agreementChk.setChecked(false);
                } else {
                    agreementChk.setChecked(true);
                }
            }
        });
        findViewById(R.id.agreement_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog dialog = AgreementDialog.getInstance(getString(R.string.agreement_dialog_title), termsOfUse);
                dialog.show(FortuneTellerDetailActivity.this.getSupportFragmentManager(),"");
                // show() only queues the fragment transaction, so it is run here first to make
                // getDialog() non-null before the dismiss listener is attached.
                FortuneTellerDetailActivity.this.getSupportFragmentManager().executePendingTransactions();
                dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the agreement dialog, by any route, counts as accepting it and
                        // ticks the box if it is not ticked yet.
                        if(!agreementChk.isChecked()){
                            agreementChk.setChecked(true);
                        }
                    }
                });
            }
        });
        agreementChk.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The send button is enabled and styled as active only while the agreement is
                // ticked. isAgreementOk mirrors the box.
                if(isChecked){
                    isAgreementOk = true;
                    sendFortuneButton.setBackgroundResource(activeBackground);
                    sendFortuneButton.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.white));
                    sendFortuneButton.setEnabled(true);
                } else {
                    isAgreementOk = false;
                    sendFortuneButton.setBackgroundResource(passiveBackground);
                    sendFortuneButton.setEnabled(false);
                    sendFortuneButton.setTextColor(ContextCompat.getColor(buttonView.getContext(), R.color.black));
                }
            }
        });
    }

    /**
     * Wires the pricing rows. The type listener fills and reveals the rows, and each row's click
     * selects it and records its price code and credit.
     */
    private void bindPriceClicks() {
        final TextView titleType = (TextView) findViewById(R.id.fortune_type_title);
        final TextView titleMail = (TextView)findViewById(R.id.title_mail);
        final TextView titleChat = (TextView)findViewById(R.id.title_chat);
        final TextView titleVideo = (TextView)findViewById(R.id.title_video);
        final TextView titleCall = (TextView)findViewById(R.id.title_call);
        final TextView titleVoice = (TextView)findViewById(R.id.title_voice);
        tellingTypeListener(new TellingTypeListener() {
            @Override
            public void OnGetTellignType(FortuneTellingType fortuneTellingType) {
                // Only these two slugs replace the section title. For every other slug the title
                // keeps its layout text.
                switch (slugName){
                    case "ruya-tabirleri":
                        String selectTypeText = getString(R.string.select_dream_type_title);
                        titleType.setText(selectTypeText);
                        break;
                    case "dert-ortagi":
                        selectTypeText = getString(R.string.select_care_type_title);
                        titleType.setText(selectTypeText);
                        break;
                }
                // This local hides the typeId field, which stays untouched. Ids 1 to 5 each reveal
                // one pricing row and fill it with the name and credit. Any other id shows
                // nothing.
                int typeId = fortuneTellingType.getId();
                if(typeId == 1){
                    radioContainerMail.setVisibility(View.VISIBLE);
                    titleMail.setText(fortuneTellingType.getName());
                    radioMail.setText(String.valueOf(fortuneTellingType.getCredit()));
                } else if (typeId==2){
                    radioContainerChat.setVisibility(View.VISIBLE);
                    titleChat.setText(fortuneTellingType.getName());
                    radioChat.setText(String.valueOf(fortuneTellingType.getCredit()));
                } else if (typeId==3){
                    radioContainerVideo.setVisibility(View.VISIBLE);
                    titleVideo.setText(fortuneTellingType.getName());
                    radioVideo.setText(String.valueOf(fortuneTellingType.getCredit()));
                } else if(typeId==4){
                    radioContainerCall.setVisibility(View.VISIBLE);
                    titleCall.setText(fortuneTellingType.getName());
                    radioCall.setText(String.valueOf(fortuneTellingType.getCredit()));
                } else if(typeId==5){
                    radioContainerVoice.setVisibility(View.VISIBLE);
                    titleVoice.setText(fortuneTellingType.getName());
                    radioVoice.setText(String.valueOf(fortuneTellingType.getCredit()));
                }
            }
        });
        radioContainerMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each container handler sets its own background and check state and resets the
                // other four, so exactly one option looks selected.
                radioContainerMail.setBackgroundResource(radioActive);
                // priceType uses the same codes as FortuneTellingType ids: mail 1, chat 2, video
                // 3, call 4, voice 5. A value of 0 means nothing has been chosen.
                priceType = 1;
                // The radio text must hold a plain integer, since parseInt throws on anything
                // else. The type listener writes the credit there with String.valueOf.
                price= Integer.parseInt(radioMail.getText().toString());
                radioContainerChat.setBackgroundResource(radioPassive);
                radioContainerVoice.setBackgroundResource(radioPassive);
                radioContainerCall.setBackgroundResource(radioPassive);
                radioContainerVideo.setBackgroundResource(radioPassive);

                radioMail.setChecked(true);
                radioChat.setChecked(false);
                radioVoice.setChecked(false);
                radioCall.setChecked(false);
                radioVideo.setChecked(false);

            }
        });
        radioContainerChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioContainerChat.setBackgroundResource(radioActive);
                priceType = 2;
                price= Integer.parseInt(radioChat.getText().toString());
                radioContainerMail.setBackgroundResource(radioPassive);
                radioContainerVoice.setBackgroundResource(radioPassive);
                radioContainerCall.setBackgroundResource(radioPassive);
                radioContainerVideo.setBackgroundResource(radioPassive);

                radioMail.setChecked(false);
                radioChat.setChecked(true);
                radioVoice.setChecked(false);
                radioCall.setChecked(false);
                radioVideo.setChecked(false);
            }
        });
        radioContainerVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioContainerVoice.setBackgroundResource(radioActive);
                priceType = 5;
                price= Integer.parseInt(radioVoice.getText().toString());
                radioContainerMail.setBackgroundResource(radioPassive);
                radioContainerChat.setBackgroundResource(radioPassive);
                radioContainerCall.setBackgroundResource(radioPassive);
                radioContainerVideo.setBackgroundResource(radioPassive);

                radioMail.setChecked(false);
                radioChat.setChecked(false);
                radioVoice.setChecked(true);
                radioCall.setChecked(false);
                radioVideo.setChecked(false);
            }
        });
        radioContainerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioContainerCall.setBackgroundResource(radioActive);
                priceType = 4;
                price= Integer.parseInt(radioCall.getText().toString());
                radioContainerMail.setBackgroundResource(radioPassive);
                radioContainerChat.setBackgroundResource(radioPassive);
                radioContainerVoice.setBackgroundResource(radioPassive);
                radioContainerVideo.setBackgroundResource(radioPassive);

                radioMail.setChecked(false);
                radioChat.setChecked(false);
                radioVoice.setChecked(false);
                radioCall.setChecked(true);
                radioVideo.setChecked(false);

                // Choosing a call asks for a phone number. The number is kept in Hawk under
                // "key_fortune_phone" for later use, and a snackbar is shown once it is entered.
                PhoneNumberDialog.newInstance(new PhoneNumberDialog.phoneNumnerListener() {
                    @Override
                    public void getPhoneNumner(String phoneNumner) {
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.dialog_phone_after_number_enter_text));
                        Hawk.put("key_fortune_phone", phoneNumner);

                    }
                }).show(FortuneTellerDetailActivity.this.getSupportFragmentManager(),"getPhone");


            }
        });
        radioContainerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioContainerVideo.setBackgroundResource(radioActive);
                priceType = 3;
                price= Integer.parseInt(radioVideo.getText().toString());
                radioContainerMail.setBackgroundResource(radioPassive);
                radioContainerChat.setBackgroundResource(radioPassive);
                radioContainerVoice.setBackgroundResource(radioPassive);
                radioContainerCall.setBackgroundResource(radioPassive);
                radioMail.setChecked(false);
                radioChat.setChecked(false);
                radioVoice.setChecked(false);
                radioCall.setChecked(false);
                radioVideo.setChecked(true);

                // Choosing video asks for camera, storage and microphone permissions in one
                // request.
                rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                        .subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });

    }

    /**
     * Shows the user's current credit in the header.
     */
    private void bindUserCreditData() {
        final int credit = getUserCredit();
        final TextView headerTextCredit = (TextView) findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    private void bindAgreements() {
        getTermsOfUse();
    }

    private void closeKayboard(View v) {
        // Hiding runs only when a view has focus. It uses the window token of the tapped view.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * Tracks soft keyboard visibility on every layout pass so that pickers can close the keyboard
     * before opening.
     */
    public void setKeyboardListener(){
        // Checking keyboard visibility
        final View view = getWindow().getDecorView().findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // The difference between the root height and the visible frame is the space
                // covered by the soft keyboard and system bars. For example, 1920 - 1020 = 900
                // counts as open, while a small gap left by bars alone stays below 500.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                isKeyboardOpen = heightDiff > 500;

            }
        });

    }

    /**
     * Attaches the click handlers for the birth date, relationship, country, city and gender
     * pickers.
     */
    private void bindSpinners() {
        // Click handlers for the birth date, relationship, country, city and gender pickers
        findViewById(R.id.container_birth_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the date popup is not shown behind it.
                if(isKeyboardOpen){
                    closeKayboard(v);
                }
                bindDatePicker();
            }
        });
        findViewById(R.id.container_relationship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = findViewById(R.id.container_relationship);
                bindSpinnerRelationShip(view);
            }
        });
        findViewById(R.id.container_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCountriesDialog();

            }
        });
        findViewById(R.id.container_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCitiesDialog();
            }
        });
        findViewById(R.id.container_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on every tap so that repeated taps do not add duplicates. If
                // no gender data is stored, the list stays empty.
                if(!genderList.isEmpty()){
                    genderList.clear();
                }
                if(Hawk.contains("key_gender_data")){
                    genderData = Hawk.get("key_gender_data");
                    for(String key:genderData.keySet()){
                        genderList.add(genderData.get(key));
                    }
                    // Values are sorted without regard to case, so the order does not depend on
                    // the map's key order.
                    Collections.sort(genderList, new Comparator<String>() {
                        @Override
                        public int compare(String str1, String str2) {
                            return str1.compareToIgnoreCase(str2);
                        }
                    });
                }
                View view = findViewById(R.id.container_gender);
                bindSpinnerGender(view);
            }
        });
    }
    private void bindDatePicker(){
        String dateChose = convertDate(edtBirthDate.getText().toString());
        // With no readable date in the field, the picker opens at 1970-01-01.
        if (dateChose == null) dateChose = "1970-01-01";
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Day and month are zero-padded so the text matches the "dd/MM/yyyy" pattern that
                // convertDate reads back, e.g. day 5, month 3, year 1990 gives "05/03/1990".
                String newDay = String.valueOf(day);
                String newMonht = String.valueOf(month);
                if(day<=9){
                    newDay="0"+ newDay;
                }
                if(month<=9){
                    newMonht="0"+ newMonht;
                }
                String date =  newDay +"/"+ newMonht +"/"+String.valueOf(year);
                edtBirthDate.setText(date);
            }
        }).textConfirm(getString(R.string.date_picker_ok))
                .textCancel(getString(R.string.date_picker_cancel))
                .btnTextSize(16)
                .viewTextSize(25)
                .colorCancel(Color.parseColor("#999999"))
                .colorConfirm(Color.parseColor("#009900"))
                .minYear(1900)
                .maxYear(2018)
                .showDayMonthYear(true)
                .dateChose(dateChose)
                .build();

        pickerPopWin.showPopWin(this);
    }

    /**
     * Turns the shown "dd/MM/yyyy" birth date into the picker's "yyyy-MM-dd" form, e.g.
     * "05/03/1990" becomes "1990-03-05". Returns null when the text does not parse, such as an
     * empty field before any date is picked.
     */
    private String convertDate(String oldDate){
        String newDate =null;
        SimpleDateFormat sdf;

            sdf = new SimpleDateFormat("dd/MM/yyyy", getResources().getConfiguration().locale);

        try {
            Date date = sdf.parse(oldDate);
            sdf = new SimpleDateFormat("yyyy-MM-dd", getResources().getConfiguration().locale);
            newDate= sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }


}
