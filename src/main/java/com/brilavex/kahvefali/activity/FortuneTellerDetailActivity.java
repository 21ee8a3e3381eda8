package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CardGridAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.event.HandImages;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.fortune.request.FortuneCoffeeRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneHoroscopeRequest;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotCardsDatum;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.request.UserInfoPost;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * This suppresses unchecked warnings for the whole class. Any new unchecked cast added here will
 * go unflagged.
 */
@SuppressWarnings("unchecked")
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    private interface TellerDetailListener {
        void OnGetDetail(FortuneTellerDetailResponse detail);
    }

    private interface TellingTypeListener {
        void OnGetTellignType(FortuneTellingType tellingType);
    }

    private FortuneTellerDetailActivity.TellerDetailListener detailListener;

    private FortuneTellerDetailActivity.TellingTypeListener tellingTypeListener;


    private ExpandableLayout expandableLayout, expandPricingLayout, expLayoutPersonInfo;
    private ScrollView scrollView, containerUpdateInfo;
    private RelativeLayout uploadedPhotoContainer, uploadedPersonInfoContainer,
            dreamTimeSpinner, dreamFrequencySpinner, dreamMoodSpinner, horoscopeContainer, handContainer;
    private LinearLayout containerPassion;
    private LinearLayout containerDefaultInfo, containerRightHands, containerLeftHands;
    private EditText edtYourPassion, edtName, edtMail, edtJob, edtHorosFatherName, edtHorosMotherName, edtHorosQuestions,
            edtDreamDescription, edtDreamBasisElement;

    private TextView textName, textMail, textCity, textJob, textAge, textRelationShip,
            textSelectionTitle, textGender, textIliskiAcilimi, textKeltHaci, textCountry,
            textHorosBirthTime, textKararAcilimi, edtBirthDate, edtCity, edtRelationShip,
            edtDreamTime, edtDreamFrequency, edtDreamMood, textLeftHand, textRightHand, textHeader, edtGender,
            selectionTitle, selectionStatus, textStaticCard, typeText;

    private ImageView selectionImage, typeImage, imageLeftAvucIci, imageLeftUp, handRightUp, handRightPalm;
    private Button sendFortuneButton, btnEditInfo, nextButtonInfo, nextButtonHands, nextButtonTarot;
    private RadioButton radioVoice, radioChat, radioMail, radioVideo, radioCall;
    private RelativeLayout radioContainerVoice, radioContainerChat, radioContainerCall,
            radioContainerMail, radioContainerVideo, containerTeller, containerCoffee, dreamContainer;
    private CircleImageView tellerImage;
    private TextView tellerName;


    private ArrayList<PlayingCardsDatum> playingCardsData;
    private ArrayList<TarotCardsDatum> tarotCardsData;


    private int activeBackground = R.drawable.frame_next_step_active;
    private int passiveBackground = R.drawable.frame_next_step_passive;

    private int radioActive = R.drawable.frame_background_pricing_active;
    private int radioPassive = R.drawable.frame_background_pricing_passive;

    private int priceType = 0;
    private FortuneCoffeeRequest fortuneCoffeeRequest;
    private boolean isAgreementOk = false;
    private boolean isKeyboardOpen = false;
    private boolean isEditButtonClicked = false;
    private boolean isCupPhotos = true;


    private ProfileData data;
    private UserInfoPost userInfoPost;
    private List<String> relationshipList = new ArrayList<>();
    private List<String> genderList = new ArrayList<>();
    HashMap<String, String> relationData;
    HashMap<String, String> genderData;
    private int price, fortTellerId;
    private String fortTellerName, fortTellerPhoto, termsOfUse, slugName;
    private RelativeLayout containerTarot;
    private ImageView imageFirstCup, imageSecondCup, imageThirdCup, imagePlateFirst, imagePlateSecond;
    private TextView cupCountText, plateCountText;
    private FrameLayout mainLayout;
    private Button nextStepCoffee;
    private Animation animFadeIn;
    private BrilaVexApplication application;

    private CardGridAdapter adapter;
    private GridView cardGridView;
    private GridLayoutAnimationController controller;
    private int activeTabBackground = R.drawable.shape_current_tarot_tab, passiveTabBackground = R.drawable.shape_default_tarot_tab;
    List<FortuneType> fortunesTypeList;
    int typeId = 1,
            maxCardCount = 10,
            selectedCount = 0;
    private String tarotTypeName;
    private FortuneHoroscopeRequest horoscopeRequest;
    private FortuneDreamRequest dreamRequest;
    private boolean isTarot = true;
    private ArrayList<JSONObject> selectedCards;
    private String number = "";
    private RxPermissions rxPermissions;

    ///DREAM SPINNER
    HashMap<String, String> dreamTimeData;
    HashMap<String, String> dreamFrequencyData;
    HashMap<String, String> dreamMoodData;

    private int tellingTypeId = 1;
    private boolean isLeft = false;
    private boolean isUp = false;


    /**
     * This default stays in use unless the stored profile has a country id.
     */
    private int countryIndex = 215;


    public static void start(Context context, int fortTellerId,
                             String fortTellerName, String fotrTellerPhoto, List<FortuneType> fortunesTypeList,
                             String slugName, boolean isTarot) {
        Intent starter = new Intent(context, FortuneTellerDetailActivity.class);

        // These keys must match the ones read in onCreate. A mismatch leaves the fields at their
        // defaults without any error.
        starter.putExtra("teller_id", fortTellerId);
        starter.putExtra("key_teller_name", fortTellerName);
        starter.putExtra("key_teller_image", fotrTellerPhoto);
        // The cast needs the caller to pass an ArrayList of Parcelable elements. Any other List
        // implementation throws ClassCastException here at runtime, before the activity starts.
        starter.putParcelableArrayListExtra("key_teller_types", (ArrayList<? extends Parcelable>) fortunesTypeList);
        starter.putExtra("slug_name", slugName);
        starter.putExtra("key_is_tarot", isTarot);

        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through goTellerScreen rather than the default finish.
        goTellerScreen();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fortune_teller_detail;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (BrilaVexApplication) getApplicationContext();

        // Without extras, every field keeps its default. isTarot stays true, fortTellerId stays 0,
        // and slugName and fortunesTypeList stay null. These values then flow into
        // fortuneCoffeeRequest below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            slugName = getIntent().getExtras().getString("slug_name");
            isTarot = getIntent().getExtras().getBoolean("key_is_tarot");
            fortTellerId = getIntent().getExtras().getInt("teller_id");
            fortTellerName = getIntent().getExtras().getString("key_teller_name");
            fortTellerPhoto = getIntent().getExtras().getString("key_teller_image");

            //get type list from previous activity
            fortunesTypeList = getIntent().getExtras().getParcelableArrayList("key_teller_types");

        }

        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        getRelationList();
        tarotTypeName = "celt";
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_tarot);
        float delay = 0.2f;
        // Both delays are fractions of the animation's duration. For a 1000 ms animation, each
        // next column starts 200 ms later and each next row 1900 ms later.
        controller = new GridLayoutAnimationController(anim, delay, 1.9f);
        // Registration is paired with unregister in onDestroy. EventBus throws if the same
        // subscriber registers twice, so registration must stay in onCreate and not move to
        // onResume.
        EventBus.getDefault().register(this);
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        userInfoPost = new UserInfoPost();
        fortuneCoffeeRequest = new FortuneCoffeeRequest();

        // This must come after the extras are read, because the request takes the slug and teller
        // id from them.
        fortuneCoffeeRequest.setFortuneSlugName(slugName);
        fortuneCoffeeRequest.setFortuneTellerId(fortTellerId);


        horoscopeRequest = new FortuneHoroscopeRequest();

        bindSelectedImages();
        // bindViews must run before any step that touches views. That includes the keyboard
        // listener, the click bindings, the spinners and the profile block below, which writes to
        // textCountry and textCity.
        bindViews();
        setKeyboardListener();
        bindButtonClicks();
        isImageCountEnough();
        bindSpinners();
        bindPricingViews();
        bindAgreements();
        bindAgreementViews();
        setTellerDetail(fortTellerName, fortTellerPhoto);
        getTellerDetail();

        bindPriceClicks();
        containerCoffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap opens photo choosing only when isImageCountEnough() returns true.
                // Otherwise it does nothing.
                if (isImageCountEnough()) {
                    goPhotoChoosing();
                }
            }
        });

        // The profile saved under "key_user_info" pre-fills country and city. Each field is
        // applied only when it is non-null, so missing values leave the layout defaults in place.
        if (Hawk.contains("key_user_info")) {
            data = (ProfileData) Hawk.get("key_user_info");
            if (data != null) {
                if (data.getCountryId() != null) {
                    countryIndex = data.getCountryId();
                }
                if (data.getCountryName() != null) {
                    textCountry.setText(data.getCountryName());
                }
                if (data.getProvincesName() != null) {
                    textCity.setText(data.getProvincesName());
                }

                bindUserInfos();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current activity reference is set on every resume. It is cleared in onPause and
        // again in onDestroy, so the application holds it only while this screen is in the
        // foreground.
        application.setCurrentActivity(this);

        // Credit data is rebound on each resume, so it reflects changes made on other screens.
        bindUserCreditData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.clearReferences();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.clearReferences();

        EventBus.getDefault().unregister(this);
        // The card cache is deleted only when the activity is destroyed, not when it is paused.
        deleteCardCache();

    }

    private void bindViews() {
        selectionImage = (ImageView) findViewById(R.id.img_capture);
        selectionTitle = findViewById(R.id.choosing_step_title);
        selectionStatus = findViewById(R.id.choosing_step_detail);
        mainLayout = findViewById(R.id.fortune_main_layout);
        expandableLayout = (ExpandableLayout) findViewById(R.id.expand_layout);
        uploadedPhotoContainer = findViewById(R.id.uploaded_photo_container);

        // This activity receives the expansion updates of the photo step layout.
        expandableLayout.setOnExpansionUpdateListener(this);
        expLayoutPersonInfo = (ExpandableLayout) findViewById(R.id.expand_person_info);
        uploadedPersonInfoContainer = findViewById(R.id.uploaded_info_container);
        nextButtonInfo = (Button) findViewById(R.id.next_step_info);
        containerDefaultInfo = (LinearLayout) findViewById(R.id.container_user_info);
        btnEditInfo = (Button) findViewById(R.id.button_edit_info);
        containerUpdateInfo = (ScrollView) findViewById(R.id.info_container);
        scrollView = findViewById(R.id.main_scroll);
        edtYourPassion = (EditText) findViewById(R.id.edt_your_passion);

        textName = (TextView) findViewById(R.id.text_name);
        textMail = (TextView) findViewById(R.id.text_mail);
        textCity = (TextView) findViewById(R.id.text_city);
        textJob = (TextView) findViewById(R.id.text_job);
        textAge = (TextView) findViewById(R.id.text_age);
        textRelationShip = (TextView) findViewById(R.id.text_relationship);
        textGender = (TextView) findViewById(R.id.text_gender);


        edtName = (EditText) findViewById(R.id.info_name);
        edtMail = (EditText) findViewById(R.id.info_mail);
        edtCity = (TextView) findViewById(R.id.spinner_city);
        edtJob = (EditText) findViewById(R.id.info_job);
        edtBirthDate = (TextView) findViewById(R.id.spinner_birth_date);
        edtRelationShip = (TextView) findViewById(R.id.spinner_relationsship);
        edtGender = findViewById(R.id.spinner_gender);
        sendFortuneButton = findViewById(R.id.send_fortune);
        containerTeller = findViewById(R.id.fortune_teller_container);
        nextStepCoffee = (Button) findViewById(R.id.btn_next_step_images);
        // The coffee next step button is handled by this activity's onClick, not by an inline
        // listener.
        nextStepCoffee.setOnClickListener(this);

        tellerImage = (CircleImageView) findViewById(R.id.teller_image);
        tellerName = (TextView) findViewById(R.id.teller_name);
        expandPricingLayout = (ExpandableLayout) findViewById(R.id.expand_pricing);

        //Grid view
        cardGridView = (GridView) findViewById(R.id.gridview);
        containerCoffee = findViewById(R.id.image_container);
        containerTarot = findViewById(R.id.tarot_container);
        typeImage = findViewById(R.id.img_icon);
        typeText = findViewById(R.id.type_text);
        containerPassion = findViewById(R.id.your_passion);
        handContainer = findViewById(R.id.hand_container);

        textCountry = findViewById(R.id.spinner_country);

        bindTarotViews();
        bindDreamViews();
        bindHoroscopeViews();
        fortuneTypeValidator();
        bindHandViews();

    }

    private void bindHandViews(){
        containerLeftHands = findViewById(R.id.container_left_images);
        containerRightHands = findViewById(R.id.container_right_images);
        nextButtonHands = findViewById(R.id.btn_next_step_hand);
        textHeader = findViewById(R.id.hand_info_text);
        textLeftHand = findViewById(R.id.left_hand);
        textLeftHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // typeId 1 marks the left tab and 2 the right. Its initial value of 1 means the
                // left tab is selected when the screen opens.
                typeId = 1;
                setContainerVisibility(View.VISIBLE,View.GONE);
                setHandTabBackground();
            }
        });
        textRightHand = findViewById(R.id.right_hand);
        textRightHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeId = 2;
                setContainerVisibility(View.GONE,View.VISIBLE);
                setHandTabBackground();
            }
        });

        // A hand photo counts as uploaded only when its ImageView has a drawable. These views must
        // stay empty until a photo is set, or the checks in the next button pass too early.
        imageLeftAvucIci = findViewById(R.id.image_left_palm);
        imageLeftAvucIci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the four images sets its own (isLeft, isUp) pair: left palm (true,
                // false), left up (true, true), right up (false, true), right palm (false, false).
                // The event is posted before the camera opens, so subscribers know which slot the
                // next photo fills.
                isLeft = true;
                isUp = false;
                EventBus.getDefault().post(new HandImages(isLeft, isUp));
                openHandLeftCamera(isLeft, isUp);
            }
        });

        imageLeftUp = findViewById(R.id.hand_left_up);
        imageLeftUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = true;
                isUp = true;
                EventBus.getDefault().post(new HandImages(isLeft, isUp));
                openHandLeftCamera(isLeft, isUp);
            }
        });

        handRightUp = findViewById(R.id.hand_right_up);
        handRightUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = false;
                isUp = true;
                EventBus.getDefault().post(new HandImages(isLeft, isUp));
                openHandRightCamera(isLeft, isUp);
            }
        });

        handRightPalm = findViewById(R.id.hand_right_palm);
        handRightPalm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = false;
                isUp = false;
                EventBus.getDefault().post(new HandImages(isLeft, isUp));
                openHandRightCamera(isLeft, isUp);
            }
        });

        nextButtonHands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This block and the next one run one after the other. With all four photos
                // present, one tap both switches the tabs to the right hand and moves on to the
                // person info step.
                if(imageLeftAvucIci.getDrawable() != null && imageLeftUp.getDrawable() != null) {
                    containerRightHands.setVisibility(View.VISIBLE);
                    textRightHand.setBackgroundResource(activeTabBackground);
                    textRightHand.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                    textLeftHand.setBackgroundResource(passiveTabBackground);
                    textLeftHand.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));

                    textHeader.setText(getString(R.string.upload_right_hand_photo));
                }
                // Advancing needs all four hand photos. Otherwise the chain below reports only the
                // first missing one, in the order left palm, left up, right palm, right up, so the
                // user sees one snackbar per tap.
                if(handRightPalm.getDrawable() != null && imageLeftUp.getDrawable() != null
                   && imageLeftAvucIci.getDrawable() != null && handRightUp.getDrawable() != null) {
                    selectionImage.setImageResource(R.drawable.ic_add_a_photo);
                    selectionTitle.setText(getString(R.string.send_ypur_fortune));
                    selectionStatus.setText(getString(R.string.uploaded_photos));
                    containerPassion.setVisibility(View.VISIBLE);
                    // Expanding the person info section and collapsing the photo section moves the
                    // user to the next step.
                    expLayoutPersonInfo.expand();
                    expandableLayout.collapse();
                    nextButtonInfo.setVisibility(View.VISIBLE);
                    // Only one next button is visible at a time. The hands button is hidden once
                    // the info step opens.
                    nextButtonHands.setVisibility(View.GONE);
                }
                else if(imageLeftAvucIci.getDrawable() == null){
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_hand_left_palm));
                }
                else if(imageLeftUp.getDrawable() == null){
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_hand_left_up));
                }
                else if(handRightPalm.getDrawable() == null){
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_hand_right_palm));
                }
                else if(handRightUp.getDrawable() == null){
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_hand_right_up));
                }
            }
        });
    }

}
