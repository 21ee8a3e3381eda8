/*
 * Gathers the inputs for one fortune request and starts it on the server. The start extras fix the
 * slug, and fortuneTypeValidator turns that slug into the visible containers, the tellingTypeId
 * sent with the teller detail request and the card limits. The detail response then reveals the
 * pricing rows through detailListener and tellingTypeListener. User choices collect in shared
 * fields (userInfoPost, fortuneCoffeeRequest, horoscopeRequest, dreamRequest, selectedCards,
 * priceType, price, number) and in Hawk keys for photo paths. The send button runs price, card,
 * personal-field, phone and credit checks, can save an edited profile first, and then sendFortune
 * dispatches on the slug.
 */
package com.brilavex.kahvefali.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CardGridAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.AgreementDialog;
import com.brilavex.kahvefali.dialog.ChooseFortuneTypeDialog;
import com.brilavex.kahvefali.dialog.ChooseHandImage;
import com.brilavex.kahvefali.dialog.ChooseImageDialog;
import com.brilavex.kahvefali.dialog.CitiesDialog;
import com.brilavex.kahvefali.dialog.CountriesDialog;
import com.brilavex.kahvefali.dialog.PhoneNumberDialog;
import com.brilavex.kahvefali.event.HandImages;
import com.brilavex.kahvefali.event.SelectedImageEvent;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.fortune.request.FortuneCoffeeRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneHoroscopeRequest;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsResponse;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.RelationShipResponse;
import com.brilavex.kahvefali.model.userInfo.request.UserInfoPost;
import com.brilavex.kahvefali.model.userInfo.response.ContentResponse;
import com.brilavex.kahvefali.model.userInfo.response.ProfileUpdateResponse;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.michael.easydialog.EasyDialog;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen where the user picks a telling type and its price, fills in personal details and
 * accepts the agreement before sending.
 *
 * Detail screen for a fortune request. It shows the user's profile summary and edit fields, a
 * tarot or playing-card grid with a remaining-pick counter, and horoscope or dream forms.
 * Selections are written into userInfoPost, horoscopeRequest or dreamRequest.
 *
 * Detail screen for one fortune teller, where the user fills in personal info, tarot cards or
 * dream details, picks a price and sends. The activity itself handles the clicks on the three
 * tarot spread texts and the tarot next button.
 *
 * Activity that shows a fortune teller's detail page and collects the input for the chosen fortune
 * type.
 *
 * Screen for one teller's detail. It walks the user through tarot or playing-card selection, hand
 * or cup photos, the dream form and pricing. The tab index typeId, selectedCount and isTarot
 * together decide which grid is bound and when the next button turns on.
 *
 * Screen that gathers the user's profile, a pricing choice and the inputs for one fortune type
 * (chosen by slugName), then starts that fortune on the server. It handles its own clicks and
 * expansion updates.
 *
 * Starts a fortune with the chosen teller and moves on to chat, video or the summary depending on
 * the price type.
 *
 * This suppresses unchecked warnings for the whole class. Any new unchecked cast added here will
 * go unflagged.
 */
@SuppressWarnings("unchecked")
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    /**
     * Carries the teller detail response from the request observer in getTellerDetail to the
     * handler that method registers. The observer delivers through the main-thread scheduler,
     * which posts the result to the main looper, so the handler assigned at the end of
     * getTellerDetail is already in place when onNext runs.
     */
    private interface TellerDetailListener {
        void OnGetDetail(FortuneTellerDetailResponse detail);
    }

    /**
     * Receives one FortuneTellingType at a time from the detail handler. bindPriceClicks installs
     * the only implementation, which reveals the matching pricing row. onCreate calls
     * bindPriceClicks right after getTellerDetail, and this works because the response is posted
     * to the main thread and can only arrive after onCreate has returned.
     */
    private interface TellingTypeListener {
        void OnGetTellingType(FortuneTellingType tellingType);
    }

    /**
     * Both listener fields are null until detailListener(...) and tellingTypeListener(...) assign
     * them. A detail response delivered while either one is still null would end in a
     * NullPointerException, so the setters must run in the same main-thread pass that starts the
     * request.
     */
    private FortuneTellerDetailActivity.TellerDetailListener detailListener;

    private FortuneTellerDetailActivity.TellingTypeListener tellingTypeListener;


    /**
     * Three collapsible steps, shown top to bottom: expandableLayout holds the photo, card or hand
     * step, expLayoutPersonInfo holds the personal details, and expandPricingLayout holds pricing,
     * the agreement and the send button. Step handlers collapse the current step and expand the
     * next one.
     */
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


    /**
     * Drawables for the enabled and disabled look of the next-step and send buttons. The code sets
     * the look in the same place as setEnabled, so look and state change together.
     */
    private int activeBackground = R.drawable.frame_next_step_active;
    private int passiveBackground = R.drawable.frame_next_step_passive;

    /**
     * Backgrounds for the five pricing rows. A row click gives itself radioActive and the other
     * four radioPassive, so after any click exactly one row looks selected.
     */
    private int radioActive = R.drawable.frame_background_pricing_active;
    private int radioPassive = R.drawable.frame_background_pricing_passive;

    /**
     * priceType stays 0 until a pricing option is picked, and isPriceSelected rejects 0. Only
     * type 4 changes the send checks.
     * Read in goSummary: 2 means chat, 3 means video, and any other value means the summary
     * screen.
     */
    private int priceType = 0;
    /**
     * Shared holder for the teller id and slug, set in onCreate, and for the price type, mail and
     * passion text, written just before sending. The coffee, tarot and playing-card sends read it,
     * and the hand send reads only its passion.
     */
    private FortuneCoffeeRequest fortuneCoffeeRequest;
    /**
     * Mirrors the agreement checkbox through its change listener. Only the coffee request sends
     * it. The other sends depend on the send button being enabled by the same listener.
     */
    private boolean isAgreementOk = false;
    /**
     * Written by the global layout listener from setKeyboardListener. Only the birth date click
     * reads it, to hide the keyboard before the date popup opens.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Set by the edit button and cleared after a successful profile update. The next-step and send
     * paths use it to save changed info once and then continue without saving again.
     */
    private boolean isEditButtonClicked = false;
    /**
     * Passed to ChooseImageDialog from openGalleryCamera and goPhotoChoosing. Nothing in this
     * class assigns it after its initializer.
     */
    private boolean isCupPhotos = true;


    /**
     * Stored profile read from Hawk under key_user_info, or null if that key is absent.
     * checkUserInfo compares the edit fields with it, the send methods take the email from it, and
     * updateUserInfo replaces it with the profile the server returns.
     */
    private ProfileData data;
    /**
     * Collects the profile update as the user picks values: province and country from the dialogs,
     * and relationship and gender keys from the popups. updateUserInfo adds the text fields and
     * sends it.
     */
    private UserInfoPost userInfoPost;
    /**
     * Labels shown in the relationship popup. They are appended once from the relationship
     * response, in relationData's key iteration order, and are not sorted.
     */
    private List<String> relationshipList = new ArrayList<>();
    /**
     * Labels for the gender popup. They are cleared and rebuilt from Hawk key key_gender_data on
     * every click, then sorted ignoring case.
     */
    private List<String> genderList = new ArrayList<>();
    /**
     * Key-to-label maps. A popup shows the labels, and a pick is turned back into its key by
     * scanning the map for an equal value. If two keys share a label, the last one met during
     * iteration wins.
     */
    HashMap<String, String> relationData;
    HashMap<String, String> genderData;
    /**
     * price is the credit cost of the chosen pricing row, parsed from that row's radio text.
     * fortTellerId goes with the detail request and with every start request.
     */
    private int price, fortTellerId;
    /**
     * termsOfUse stays null until getTermsOfUse's response arrives, and the agreement dialog
     * receives whatever it holds at click time. slugName drives fortuneTypeValidator, the
     * info-step switch and sendFortune.
     */
    private String fortTellerName, fortTellerPhoto, termsOfUse, slugName;
    private RelativeLayout containerTarot;
    /**
     * Cup and plate previews. isImageCountEnough counts their drawables, and the coffee send
     * uploads from them.
     */
    private ImageView imageFirstCup, imageSecondCup, imageThirdCup, imagePlateFirst, imagePlateSecond;
    private TextView cupCountText, plateCountText;
    private FrameLayout mainLayout;
    private Button nextStepCoffee;
    /**
     * Fade-in reused each time a finished step's summary row appears.
     */
    private Animation animFadeIn;
    private BrilaVexApplication application;

    /**
     * adapter is replaced on every grid bind. controller animates the grid items with the column
     * and row delays set in onCreate.
     */
    private CardGridAdapter adapter;
    private GridView cardGridView;
    private GridLayoutAnimationController controller;
    /**
     * Tab drawables shared by the spread tabs and the hand tabs.
     */
    private int activeTabBackground = R.drawable.shape_current_tarot_tab, passiveTabBackground = R.drawable.shape_default_tarot_tab;
    /**
     * Fortune types passed in by start and handed on unchanged to ChooseFortuneTypeDialog.
     */
    List<FortuneType> fortunesTypeList;
    /**
     * typeId is the tab index: 1, 2 or 3 for tarot spreads, and 1 (left) or 2 (right) for hand
     * tabs. It is 1 by default (the first tab) and becomes 2 for playing cards.
     * maxCardCount is 10 for tarot and 7 for playing cards. Defaults match the celt tab (typeId 1,
     * 10 cards).
     * selectedCount is the number of cards picked so far. It is compared for exact equality with 7
     * or 10, so it must not skip past those values. Every tarot tab click resets it to 0.
     */
    int typeId = 1,
            maxCardCount = 10,
            selectedCount = 0;
    /**
     * Spread name sent with tarot and playing-card starts. For tarot it is "celt", "relationship"
     * or "decision"; for playing cards it is "relationship" or "general". It is always set
     * together with typeId.
     */
    private String tarotTypeName;
    /**
     * horoscopeRequest serves both the horoscope and the water forms. dreamRequest is created only
     * in fortuneTypeValidator's dream case, the only slug whose dream container is visible.
     */
    private FortuneHoroscopeRequest horoscopeRequest;
    private FortuneDreamRequest dreamRequest;
    /**
     * Chooses between the tarot and playing-card grid and decides what the third tab means. start
     * passes it in, and fortuneTypeValidator overrides it for the tarot and playing-card slugs.
     */
    private boolean isTarot = true;
    /**
     * Picked cards as JSON objects with "id" and "isReversed". It is sent as
     * selectedCards.toString(), which joins each object's JSON text inside brackets, for example
     * [{"id":3,"isReversed":true}, {"id":9,"isReversed":false}], which is a JSON array.
     */
    private ArrayList<JSONObject> selectedCards;
    /**
     * Phone number sent with every start request. It stays empty unless
     * checkPhoneNumberIfPhoneType loads it from Hawk for the call price type.
     */
    private String number = "";
    /**
     * Replaced by a new RxPermissions instance on each permission request.
     */
    private RxPermissions rxPermissions;

    ///DREAM SPINNER
    HashMap<String, String> dreamTimeData;
    /**
     * Dream option maps, loaded from Hawk on each popup click. The pick handlers use them to turn
     * a chosen label back into the key stored in dreamRequest.
     */
    HashMap<String, String> dreamFrequencyData;
    HashMap<String, String> dreamMoodData;

    /**
     * Telling type sent with the teller detail request. fortuneTypeValidator sets it from the slug
     * inside bindViews, which onCreate runs before getTellerDetail, so the request carries the
     * slug's value. A slug with no case keeps 1.
     */
    private int tellingTypeId = 1;
    /**
     * The hand slot tapped last: isLeft picks the side, and isUp picks the up image rather than
     * the palm image. HandImageEvent reads both when a hand photo event arrives.
     */
    private boolean isLeft = false;
    private boolean isUp = false;


    /**
     * Country id passed to CitiesDialog and sent with the profile update. The stored profile's
     * country id, or a country picked in the dialog, replaces the initial value.
     */
    private int countryIndex = 215;


    /**
     * The extras keys here must match the ones onCreate reads. The list is cast to ArrayList, so
     * callers must pass an ArrayList or the cast throws ClassCastException.
     */
    public static void start(Context context, int fortTellerId,
                             String fortTellerName, String fortTellerPhoto, List<FortuneType> fortunesTypeList,
                             String slugName, boolean isTarot) {
        Intent starter = new Intent(context, FortuneTellerDetailActivity.class);

        starter.putExtra("teller_id", fortTellerId);
        starter.putExtra("key_teller_name", fortTellerName);
        starter.putExtra("key_teller_image", fortTellerPhoto);
        starter.putParcelableArrayListExtra("key_teller_types", (ArrayList<? extends Parcelable>) fortunesTypeList);
        starter.putExtra("slug_name", slugName);
        starter.putExtra("key_is_tarot", isTarot);

        context.startActivity(starter);
    }

    /**
     * Back goes through the same confirmation as the back button, so the screen closes only when
     * the user confirms.
     */
    @Override
    public void onBackPressed() {
        goTellerScreen();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fortune_teller_detail;
    }

    /**
     * The extras must be read before bindViews, because its fortuneTypeValidator switches on
     * slugName and writes tellingTypeId before getTellerDetail sends it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the manifest's application class is BrilaVexApplication.
        application = (BrilaVexApplication) getApplicationContext();

        // Without extras slugName stays null, and the switch in fortuneTypeValidator would throw a
        // NullPointerException. This screen must therefore be opened through start.
        if (getIntent() != null && getIntent().getExtras() != null) {
            slugName = getIntent().getExtras().getString("slug_name");
            isTarot = getIntent().getExtras().getBoolean("key_is_tarot");
            fortTellerId = getIntent().getExtras().getInt("teller_id");
            fortTellerName = getIntent().getExtras().getString("key_teller_name");
            fortTellerPhoto = getIntent().getExtras().getString("key_teller_image");

            //get type list from previous activity
            fortunesTypeList = getIntent().getExtras().getParcelableArrayList("key_teller_types");

        }

        // getRelationList's observer dismisses this progress dialog on success or on error. No
        // other request started here closes it.
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        getRelationList();
        // Matches the default typeId 1 and maxCardCount 10.
        tarotTypeName = "celt";
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_tarot);
        float delay = 0.2f;
        // Grid items fade in one after another, offset by 0.2 of the animation's duration per
        // column and 1.9 per row.
        controller = new GridLayoutAnimationController(anim, delay, 1.9f);
        // Needed for the two @Subscribe methods below. onDestroy unregisters.
        EventBus.getDefault().register(this);
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        userInfoPost = new UserInfoPost();
        fortuneCoffeeRequest = new FortuneCoffeeRequest();

        // Only the teller id and slug are known now. Price type, mail and passion are written at
        // send time.
        fortuneCoffeeRequest.setFortuneSlugName(slugName);
        fortuneCoffeeRequest.setFortuneTellerId(fortTellerId);


        // Must exist before bindViews, because fortuneTypeValidator's horoscope and water cases
        // write the slug, teller id and default birth time into it.
        horoscopeRequest = new FortuneHoroscopeRequest();

        // Must run before isImageCountEnough and bindViews, which read these image views.
        bindSelectedImages();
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
        // The photo area reopens the chooser only once at least two photos are shown.
        // goPhotoChoosing asks for confirmation before clearing them.
        containerCoffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isImageCountEnough()) {
                    goPhotoChoosing();
                }
            }
        });

        // The country label, city label and countryIndex come from the stored profile before
        // bindUserInfos fills the rest, so the first city dialog starts with the stored country.
        if (Hawk.contains("key_user_info")) {
            data = Hawk.get("key_user_info");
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

    /**
     * The credit label is refreshed on every resume. A balance stored while another screen was on
     * top, such as the credit purchase opened from the low-credit dialog, shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        application.setCurrentActivity(this);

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
        // Removes the tarot list that getTarotCards stored under tarot_cards.
        deleteCardCache();

    }

    /**
     * The sub-binders called before fortuneTypeValidator are needed by it. The tarot and
     * playing-card cases use the tab and counter views from bindTarotViews, and the dream and
     * horoscope cases use containers from bindDreamViews and bindHoroscopeViews. bindHandViews can
     * run after, because the hand case only touches handContainer, which is bound above.
     */
    private void bindViews() {
        selectionImage = findViewById(R.id.img_capture);
        selectionTitle = findViewById(R.id.choosing_step_title);
        selectionStatus = findViewById(R.id.choosing_step_detail);
        mainLayout = findViewById(R.id.fortune_main_layout);
        expandableLayout = findViewById(R.id.expand_layout);
        uploadedPhotoContainer = findViewById(R.id.uploaded_photo_container);

        expandableLayout.setOnExpansionUpdateListener(this);
        expLayoutPersonInfo = findViewById(R.id.expand_person_info);
        uploadedPersonInfoContainer = findViewById(R.id.uploaded_info_container);
        nextButtonInfo = findViewById(R.id.next_step_info);
        containerDefaultInfo = findViewById(R.id.container_user_info);
        btnEditInfo = findViewById(R.id.button_edit_info);
        containerUpdateInfo = findViewById(R.id.info_container);
        scrollView = findViewById(R.id.main_scroll);
        edtYourPassion = findViewById(R.id.edt_your_passion);

        textName = findViewById(R.id.text_name);
        textMail = findViewById(R.id.text_mail);
        textCity = findViewById(R.id.text_city);
        textJob = findViewById(R.id.text_job);
        textAge = findViewById(R.id.text_age);
        textRelationShip = findViewById(R.id.text_relationship);
        textGender = findViewById(R.id.text_gender);


        edtName = findViewById(R.id.info_name);
        edtMail = findViewById(R.id.info_mail);
        edtCity = findViewById(R.id.spinner_city);
        edtJob = findViewById(R.id.info_job);
        edtBirthDate = findViewById(R.id.spinner_birth_date);
        edtRelationShip = findViewById(R.id.spinner_relationsship);
        edtGender = findViewById(R.id.spinner_gender);
        sendFortuneButton = findViewById(R.id.send_fortune);
        containerTeller = findViewById(R.id.fortune_teller_container);
        nextStepCoffee = findViewById(R.id.btn_next_step_images);
        // The activity's onClick handles this button under R.id.btn_next_step_images.
        nextStepCoffee.setOnClickListener(this);

        tellerImage = findViewById(R.id.teller_image);
        tellerName = findViewById(R.id.teller_name);
        expandPricingLayout = findViewById(R.id.expand_pricing);

        //Grid view
        cardGridView = findViewById(R.id.gridview);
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

    /**
     * Hand tabs share typeId with the spread tabs, 1 for left and 2 for right; a slug shows only
     * one of the two flows. Each photo slot records its side and face in isLeft and isUp, posts a
     * HandImages event and starts the permission request for that side.
     */
    private void bindHandViews(){
        containerLeftHands = findViewById(R.id.container_left_images);
        containerRightHands = findViewById(R.id.container_right_images);
        nextButtonHands = findViewById(R.id.btn_next_step_hand);
        textHeader = findViewById(R.id.hand_info_text);
        textLeftHand = findViewById(R.id.left_hand);
        textLeftHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        imageLeftAvucIci = findViewById(R.id.image_left_palm);
        imageLeftAvucIci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLeft = true;
                isUp = false;
                // The posted event also reaches this activity's own HandImageEvent subscriber,
                // because EventBus delivers to every registered subscriber of the type.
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
                // With both left photos loaded, the right images, the right tab look and the
                // right-hand header are switched on.
                if(imageLeftAvucIci.getDrawable() != null && imageLeftUp.getDrawable() != null) {
                    containerRightHands.setVisibility(View.VISIBLE);
                    textRightHand.setBackgroundResource(activeTabBackground);
                    textRightHand.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                    textLeftHand.setBackgroundResource(passiveTabBackground);
                    textLeftHand.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));

                    textHeader.setText(getString(R.string.upload_right_hand_photo));
                }
                // With all four photos loaded, this moves on to the info step. Otherwise the first
                // missing slot, in the order left palm, left up, right palm, right up, is
                // reported. For example, with both left photos and no right ones, the right side
                // opens and the right palm message shows.
                if(handRightPalm.getDrawable() != null && imageLeftUp.getDrawable() != null
                   && imageLeftAvucIci.getDrawable() != null && handRightUp.getDrawable() != null) {
                    selectionImage.setImageResource(R.drawable.ic_add_a_photo);
                    selectionTitle.setText(getString(R.string.send_ypur_fortune));
                    selectionStatus.setText(getString(R.string.uploaded_photos));
                    containerPassion.setVisibility(View.VISIBLE);
                    expLayoutPersonInfo.expand();
                    expandableLayout.collapse();
                    nextButtonInfo.setVisibility(View.VISIBLE);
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

    /**
     * Must run before bindPriceClicks, which sets click listeners on these rows; onCreate keeps
     * that order.
     */
    private void bindPricingViews(){
        radioContainerMail = FortuneTellerDetailActivity.this.findViewById(R.id.container_mail);
        radioContainerChat = FortuneTellerDetailActivity.this.findViewById(R.id.container_chat);
        radioContainerVoice = FortuneTellerDetailActivity.this.findViewById(R.id.container_voices);
        radioContainerCall = FortuneTellerDetailActivity.this.findViewById(R.id.container_call);
        radioContainerVideo = FortuneTellerDetailActivity.this.findViewById(R.id.container_video);

        radioMail = FortuneTellerDetailActivity.this.findViewById(R.id.radio_mail);
        radioChat = FortuneTellerDetailActivity.this.findViewById(R.id.radio_chat);
        radioVoice = FortuneTellerDetailActivity.this.findViewById(R.id.radio_voice);
        radioCall = FortuneTellerDetailActivity.this.findViewById(R.id.radio_call);
        radioVideo = FortuneTellerDetailActivity.this.findViewById(R.id.radio_video);
    }

    /**
     * The whole row toggles the checkbox. Reading the agreement and closing its dialog ticks the
     * box if it was not ticked.
     */
    private void bindAgreementViews(){
        final CheckBox agreementChk = FortuneTellerDetailActivity.this.findViewById(R.id.checbox_aggrement);
        findViewById(R.id.agreement_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // show() only schedules the fragment transaction. Executing it now creates the
                // dialog, so getDialog() below returns it.
                FortuneTellerDetailActivity.this.getSupportFragmentManager().executePendingTransactions();
                dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!agreementChk.isChecked()){
                            agreementChk.setChecked(true);
                        }
                    }
                });
            }
        });
        // The only place that sets isAgreementOk and turns the send button on or off.
        agreementChk.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

    private void bindPriceClicks() {
        final TextView titleType = findViewById(R.id.fortune_type_title);
        final TextView titleMail = findViewById(R.id.title_mail);
        final TextView titleChat = findViewById(R.id.title_chat);
        final TextView titleVideo = findViewById(R.id.title_video);
        final TextView titleCall = findViewById(R.id.title_call);
        final TextView titleVoice = findViewById(R.id.title_voice);
        // Runs once per telling type in the detail response. Each id from 1 to 5 reveals one row
        // and writes the type's name and credit into it. Other ids show nothing.
        tellingTypeListener(new TellingTypeListener() {
            @Override
            public void OnGetTellingType(FortuneTellingType fortuneTellingType) {
                // Only the dream and confidant slugs change the section title.
                switch (slugName){
                    case "ruya-tabirleri":
                        titleType.setText(getString(R.string.select_dream_type_title));
                        break;
                    case "dert-ortagi":
                        titleType.setText(getString(R.string.select_care_type_title));
                        break;
                }
                // This local typeId is the telling type's id and hides the tab field of the same
                // name.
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
        // Each row click selects itself exclusively and sets priceType to the telling type id that
        // revealed it: mail 1, chat 2, video 3, call 4, voice 5. The price comes from the radio's
        // text, which the telling type handler set to the credit, so parseInt expects digits
        // there.
        radioContainerMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioContainerMail.setBackgroundResource(radioActive);
                priceType = 1;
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

                // The entered number is stored under key_fortune_phone, where
                // checkPhoneNumberIfPhoneType reads it at send time. Hawk keeps it across screens,
                // so a number saved earlier also passes that check.
                PhoneNumberDialog.newInstance(new PhoneNumberDialog.PhoneNumberListener() {
                    @Override
                    public void getPhoneNumber(String phoneNumber) {
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.dialog_phone_after_number_enter_text));
                        Hawk.put("key_fortune_phone", phoneNumber);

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

                // Asks for camera, storage and microphone permissions as soon as video is picked.
                // The price choice is kept whatever the answer is.
                rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO)
                        .subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean granted) {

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
     * Shows the stored credit, or 0 when no profile is stored.
     */
    private void bindUserCreditData() {
        final int credit = getUserCredit();
        final TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    private void bindAgreements() {
        getTermsOfUse();
    }

    /**
     * Hides the keyboard only while some view has focus, using the clicked view's window token.
     */
    private void closeKeyboard(View v) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * The content view is checked on every layout pass. When the visible frame is more than 500 px
     * shorter than the root view, the keyboard counts as open. For example, a 2000 px root with a
     * 1100 px visible frame gives 900 and sets isKeyboardOpen, while a 60 px difference clears it.
     */
    public void setKeyboardListener(){
        // Checking keyboard visibility
        final View view = getWindow().getDecorView().findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                isKeyboardOpen = heightDiff > 500;

            }
        });

    }

    private void bindSpinners() {
        // Click handlers for the birth date, relationship, country, city and gender pickers
        findViewById(R.id.container_birth_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isKeyboardOpen){
                    closeKeyboard(v);
                }
                bindDatePicker();
            }
        });
        findViewById(R.id.container_relationship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindSpinnerRelationShip(findViewById(R.id.container_relationship));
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
                // Gender labels are reloaded on each click. Without the Hawk key the list stays
                // empty, genderData stays null, and the popup opens with no rows.
                if(!genderList.isEmpty()){
                    genderList.clear();
                }
                if(Hawk.contains("key_gender_data")){
                    genderData = Hawk.get("key_gender_data");
                    for(String key:genderData.keySet()){
                        genderList.add(genderData.get(key));
                    }
                    // Case is ignored, so "b" sorts before "C".
                    Collections.sort(genderList, new Comparator<String>() {
                        @Override
                        public int compare(String str1, String str2) {
                            return str1.compareToIgnoreCase(str2);
                        }
                    });
                }
                bindSpinnerGender(findViewById(R.id.container_gender));
            }
        });
    }

    /**
     * The current field text, in "dd/MM/yyyy" form, is converted to "yyyy-MM-dd" to preset the
     * picker. Empty or unparsable text starts the picker at 1970-01-01. Years 1900 to 2018 can be
     * picked.
     */
    private void bindDatePicker(){
        String dateChose = convertDate(edtBirthDate.getText().toString());
        if (dateChose == null) dateChose = "1970-01-01";
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                String newDay = String.valueOf(day);
                String newMonth = String.valueOf(month);
                // Day and month are padded to two digits, so 5 March 1990 is written as
                // 05/03/1990, the form convertDate parses.
                if(day<=9){
                    newDay="0"+ newDay;
                }
                if(month<=9){
                    newMonth="0"+ newMonth;
                }
                String date =  newDay +"/"+ newMonth +"/"+String.valueOf(year);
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
     * Returns null when the text does not parse. SimpleDateFormat is lenient by default, so an
     * out-of-range day rolls over: "31/02/1990" becomes "1990-03-03". Both patterns use the
     * configured locale.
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


    /**
     * Summary labels get shortened text while the edit fields get the full value. Names and mails
     * of 12 or more characters show their first 12 plus "..", and jobs their first 10 plus "..". A
     * 15-character name shows 12 characters and "..", and a 12-character name also gets ".." with
     * nothing cut.
     */
    private void bindUserInfos() {
        if (!TextUtils.isEmpty(data.getName())) {
            if (data.getName().length() >= 12) {
                textName.setText(String.format("%s..", data.getName().substring(0, 12)));
            } else {
                textName.setText(data.getName());
            }
            edtName.setText(data.getName());
        }

        if (!TextUtils.isEmpty(data.getEmail())) {
            if (data.getEmail().length() >= 12) {
                textMail.setText(String.format("%s..", data.getEmail().substring(0, 12)));
            } else {
                textMail.setText(data.getEmail());
            }
            edtMail.setText(data.getEmail());
        }

        if (!TextUtils.isEmpty(data.getProvincesName())) {
            textCity.setText(data.getProvincesName());
            edtCity.setText(data.getProvincesName());
        }

        if (!TextUtils.isEmpty(data.getOccupation())) {
            if (data.getOccupation().length() >= 10) {
                textJob.setText(String.format("%s..", data.getOccupation().substring(0, 10)));
            } else {
                textJob.setText(data.getOccupation());
            }
            edtJob.setText(data.getOccupation());
        }

        if (!TextUtils.isEmpty(data.getRelationshipStatusText())) {
            textRelationShip.setText(data.getRelationshipStatusText());
            edtRelationShip.setText(data.getRelationshipStatusText());

        }

        // getGenderText() must not be null here, since equals is called on it.
        if (!data.getGenderText().equals("")) {
            textGender.setText(data.getGenderText());
            edtGender.setText(data.getGenderText());
        } else {
            textGender.setText(R.string.null_value);
            textGender.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

        // The stored province id is a string and must hold an integer for parseInt.
        if (data.getProvinceId() != null) {
            userInfoPost.setProvinceId(Integer.parseInt(data.getProvinceId()));
        }

        if (data.getBirthDateTR() != null) {
            // Dashes become slashes, so "01-02-1990" is shown as "01/02/1990", the form that
            // convertDate reads back.
            edtBirthDate.setText(String.valueOf(data.getBirthDateTR()
                    .replace("-", "/")));
        }

        if (data.getAge() != null) {
            textAge.setText(String.valueOf(data.getAge()));
        } else {
            textAge.setText(getString(R.string.null_value));
            textAge.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

        // Labels whose text still equals null_value, because no setter above wrote them, get the
        // same grey as a missing age or gender.
        if (textMail.getText().toString().equals(getString(R.string.null_value))) {
            textMail.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textJob.getText().toString().equals(getString(R.string.null_value))) {
            textJob.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textGender.getText().toString().equals(getString(R.string.null_value))) {
            textGender.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textRelationShip.getText().toString().equals(getString(R.string.null_value))) {
            textRelationShip.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }
        if (textCity.getText().toString().equals(getString(R.string.null_value))) {
            textCity.setTextColor(ContextCompat.getColor(this, R.color.belirtilmemis));
        }

    }

    /**
     * Popup listing relationship labels, anchored to the row's arrow. It opens below the arrow
     * when the row is in the top half of the screen. A pick writes the matching key into
     * userInfoPost and the label into the edit field. relationData must already have been filled
     * by getRelationList.
     */
    @SuppressLint("InflateParams")
    private void bindSpinnerRelationShip(final View view) {

        View relationShipDialog = LayoutInflater.from(this)
                .inflate(R.layout.bubble_dialog_relationship, null);

        ListView listView = relationShipDialog.findViewById(R.id.listview_relationship);
        final EasyDialog easyDialog = new EasyDialog(this);

        int gravity = calculateToCenterBaseHeight(view);

        easyDialog
                .setLayout(relationShipDialog)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))

                .setLocationByAttachedView(view.findViewById(R.id.relation_arrow))
                .setGravity(gravity)

                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                relationshipList
        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String relationShip = relationshipList.get(position);

                // Every entry is scanned with no early exit, so with duplicate labels the last
                // matching key is kept.
                for (Map.Entry<String, String> entry : relationData.entrySet()) {
                    if (entry.getValue().equals(relationShip)) {
                        userInfoPost.setRelationShip(entry.getKey());
                    }
                }
                edtRelationShip.setText(relationShip);
                easyDialog.dismiss();
            }
        });
    }

    /**
     * Same pattern for gender, except that the arrow anchor is looked up in the whole activity
     * rather than in the passed row.
     */
    @SuppressLint("InflateParams")
    private void bindSpinnerGender(View view) {
        View genderView = LayoutInflater.from(this)
                .inflate(R.layout.bubble_dialog_gender, null);

        ListView listView = genderView.findViewById(R.id.listview_gender);
        final EasyDialog easyDialog = new EasyDialog(this);

        int gravity = calculateToCenterBaseHeight(view);

        easyDialog
                .setLayout(genderView)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                .setLocationByAttachedView(findViewById(R.id.gender_arrow))
                .setGravity(gravity)
                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();


        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                genderList
        );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String gender = genderList.get(pos);

                for (Map.Entry<String, String> entry : genderData.entrySet()) {
                    if (entry.getValue().equals(gender)) {
                        userInfoPost.setGender(entry.getKey());
                    }
                }

                edtGender.setText(gender);
                easyDialog.dismiss();

            }
        });
    }

    /**
     * The city dialog receives countryIndex. The picked id goes into userInfoPost as the province,
     * and the name goes into the city field that isInfoEdittextDone checks.
     */
    private void bindCitiesDialog() {
        CitiesDialog.getInstance(new CitiesDialog.CityListener() {
            @Override
            public void onGetCity(int id, String name) {
                edtCity.setText(name);
                userInfoPost.setProvinceId(id);
            }
        }, countryIndex).show(getSupportFragmentManager(), "cityDialog");
    }

    /**
     * A picked country updates the label, userInfoPost's country name and countryIndex, which the
     * next city dialog and the profile update use. The city field keeps its earlier value.
     */
    private void bindCountriesDialog() {
        CountriesDialog.newInstance(new CountriesDialog.CountryListener() {
            @Override
            public void onGetCountry(int id, String name) {
                textCountry.setText(name);
                userInfoPost.setCountry(name);
                countryIndex = id;
                Log.d("Country_index-->", String.valueOf(countryIndex));
            }
        }).show(getSupportFragmentManager(), "");

    }

    /**
     * Resets selectedCards and binds a new adapter with the current maxCardCount and isTarot. Each
     * pick or cancel moves maxCardCount, the remaining count, and selectedCount in opposite
     * directions and shows the remaining number. nextButtonActivePlayingCard then decides the next
     * button's state.
     */
    private void bindPlayingGrid() {
        if (typeId == 2 || typeId == 3) {
            selectedCards = new ArrayList<>();
        } else {
            selectedCards = new ArrayList<>();
        }

        cardGridView.setLayoutAnimation(controller);
        adapter = new CardGridAdapter(this, new CardGridAdapter.CardClickListener() {
            @Override
            public void OnCardSelected(int pos, boolean isCanceled) {
                JSONObject cardObject = new JSONObject();

                // Cancelling removes the card at pos from selectedCards. The counters move back
                // first.
                if (isCanceled) {
                    maxCardCount = maxCardCount + 1;
                    selectedCount = selectedCount - 1;
                    if (playingCardsData != null && playingCardsData.get(pos) != null) {
                        removeSelectedCard(playingCardsData.get(pos).getId());
                    }

                } else {
                    maxCardCount = maxCardCount - 1;
                    selectedCount = selectedCount + 1;

                    try {
                        if (playingCardsData != null) {
                            PlayingCardsDatum data = playingCardsData.get(pos);
                            if (data != null) {
                                cardObject.put("id", data.getId());
                                cardObject.put("isReversed", data.getReversed());
                                selectedCards.add(cardObject);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                textSelectionTitle.setText(String.valueOf(maxCardCount));
                nextButtonActivePlayingCard();
            }
        }, maxCardCount, isTarot);

        ViewGroup.LayoutParams params = cardGridView.getLayoutParams();
        // The grid height is fixed at 750 dp, which is 2250 px at density 3.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 750, getResources().getDisplayMetrics());
        cardGridView.setLayoutParams(params);

        cardGridView.setAdapter(adapter);
    }

    /**
     * Tarot version of the grid bind. A pick counts only when the card's data is present, so taps
     * before getTarotCards delivers its list leave the counters and selectedCards unchanged.
     * nextButtonActive decides the next button's state after each tap.
     */
    private void bindTarotGrid() {
        if (typeId == 2 || typeId == 3) {
            selectedCards = new ArrayList<>();
        } else {
            selectedCards = new ArrayList<>();
        }

        cardGridView.setLayoutAnimation(controller);
        adapter = new CardGridAdapter(this, new CardGridAdapter.CardClickListener() {
            @Override
            public void OnCardSelected(int pos, boolean isCanceled) {
                JSONObject cardObject = new JSONObject();

                if (isCanceled) {
                    maxCardCount = maxCardCount + 1;
                    selectedCount = selectedCount - 1;
                    if (tarotCardsData != null && tarotCardsData.get(pos) != null) {
                        removeSelectedCard(tarotCardsData.get(pos).getId());
                    }

                } else {
                    try {
                        if (tarotCardsData != null && tarotCardsData.get(pos) != null) {
                            cardObject.put("id", tarotCardsData.get(pos).getId());
                            cardObject.put("isReversed", tarotCardsData.get(pos).getReversed());
                            selectedCards.add(cardObject);

                            maxCardCount = maxCardCount - 1;
                            selectedCount = selectedCount + 1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                textSelectionTitle.setText(String.valueOf(maxCardCount));
                nextButtonActive();
            }
        }, maxCardCount, isTarot);

        cardGridView.setAdapter(adapter);
    }

    /** Takes the put-back card with this id out of selectedCards. */
    private void removeSelectedCard(int id) {
        // Removes only the first entry with that id. When none matches, the list is left as it is.
        for (int i = 0; i < selectedCards.size(); i++) {
            if (selectedCards.get(i).optInt("id") == id) {
                selectedCards.remove(i);
                return;
            }
        }
    }

    /**
     * 24-hour time picker preset to the current time. The result, padded to two digits per part
     * such as "09:05", replaces the "10:30" default that fortuneTypeValidator writes for the
     * horoscope slug.
     */
    private void bindTimePicker() {
        final Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                        String sMinute = String.valueOf(minute);
                        String sHour = String.valueOf(hourOfDay);

                        if (hourOfDay <= 9) {
                            sHour = "0" + String.valueOf(hourOfDay);
                        }
                        if (minute <= 9) {
                            sMinute = "0" + String.valueOf(minute);
                        }

                        String birthTime = sHour + ":" + sMinute;
                        textHorosBirthTime.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.black));
                        textHorosBirthTime.setText(birthTime);
                        horoscopeRequest.setBirthTime(birthTime);
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true);

        timePickerDialog.show(getFragmentManager(), "timePicker");
    }

    private void bindDreamViews() {
        dreamContainer = findViewById(R.id.dream_container);

        dreamMoodSpinner = findViewById(R.id.container_dream_mood);
        edtDreamMood = findViewById(R.id.edt_dream_mood);

        dreamTimeSpinner = findViewById(R.id.container_dream_time);
        edtDreamTime = findViewById(R.id.edt_dream_time);

        dreamFrequencySpinner = findViewById(R.id.container_dream_frequency);
        edtDreamFrequency = findViewById(R.id.edt_dream_frequency);

        edtDreamBasisElement = findViewById(R.id.edt_dream_basis_element);
        edtDreamDescription = findViewById(R.id.edt_all_your_dream);

        bindDreamSpinners();
    }

    private void bindHoroscopeViews() {
        horoscopeContainer = findViewById(R.id.horoscope_container);
        edtHorosMotherName = findViewById(R.id.edt_mother);
        edtHorosFatherName = findViewById(R.id.edt_father);
        textHorosBirthTime = findViewById(R.id.text_birth_time);
        edtHorosQuestions = findViewById(R.id.edt_your_question);

        TextView header_text = findViewById(R.id.header_text);
        // The water slug reuses the horoscope form without the father name and birth time, with
        // its own hint and header. slugName must be non-null here.
        if (slugName.equals("su-fali")) {
            edtHorosQuestions.setHint(getResources().getString(R.string.persion_intention_etc));
            edtHorosFatherName.setVisibility(View.GONE);
            textHorosBirthTime.setVisibility(View.GONE);
            header_text.setText(getString(R.string.person_intention));
        } else {
            edtHorosQuestions.setHint(getResources().getString(R.string.horoscope_questions));
            edtHorosFatherName.setVisibility(View.VISIBLE);
            textHorosBirthTime.setVisibility(View.VISIBLE);
            header_text.setText(getString(R.string.horoscope_title));
        }

        textHorosBirthTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTimePicker();
            }
        });
    }

    /**
     * All three pickers share one dataList, which is cleared and refilled from the matching Hawk
     * map on each click. With the key absent, the popup opens empty and the map field stays as it
     * was. Labels follow the map's key iteration order.
     */
    private void bindDreamSpinners() {
        final ArrayList<String> dataList = new ArrayList<>();

        dreamMoodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_mood_after_dream")) {
                    dreamMoodData = Hawk.get("key_mood_after_dream");
                    for (String key : dreamMoodData.keySet()) {
                        dataList.add(dreamMoodData.get(key));
                    }
                }

                bindSpinnerDreamMood(dreamMoodSpinner, dataList);
            }
        });

        dreamTimeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_dream_time")) {
                    dreamTimeData = Hawk.get("key_dream_time");
                    for (String key : dreamTimeData.keySet()) {
                        dataList.add(dreamTimeData.get(key));
                    }
                }
                bindSpinnerDreamTime(dreamTimeSpinner, dataList);

            }
        });

        dreamFrequencySpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }
                if (Hawk.contains("key_dream_frequency")) {
                    dreamFrequencyData = Hawk.get("key_dream_frequency");
                    for (String key : dreamFrequencyData.keySet()) {
                        dataList.add(dreamFrequencyData.get(key));
                    }
                }
                bindSpinnerDreamFrequency(dreamFrequencySpinner, dataList);
            }
        });
    }

    /**
     * Picking a mood writes its key into dreamRequest, which exists only for the dream slug, and
     * turns the shown text black.
     */
    @SuppressLint("InflateParams")
    private void bindSpinnerDreamMood(View view, final ArrayList<String> list) {

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.item_spinners_dreams, null);

        ListView listView = dialogView.findViewById(R.id.listview_spinner);
        final EasyDialog easyDialog = new EasyDialog(this);

        int gravity = calculateToCenterBaseHeight(view);
        easyDialog
                .setLayout(dialogView)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                .setLocationByAttachedView(view.findViewById(R.id.dream_mood_arrow))
                .setGravity(gravity)
                .setAnimationAlphaShow(500, 1.0f, 1.0f)
                .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
                .setTouchOutsideDismiss(true)
                .setMatchParent(true)
                .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
                .setMarginLeftAndRight(24, 24)
                .show();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                list
        );

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String dreamMood = list.get(pos);

                // Looks the chosen label up by value to store the mood key rather than the shown
                // text.
                for (Map.Entry<String, String> entry : dreamMoodData.entrySet()) {
                    if (entry.getValue().equals(dreamMood)) {
                        dreamRequest.setMoodAfterDream(entry.getKey());
                    }
                }

                edtDreamMood.setText(dreamMood);
                edtDreamMood.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
                        R.color.black));

                easyDialog.dismiss();
            }
        });
    }

  /**
   * Same flow for the dream time picker, writing the time key into dreamRequest.
   */
  @SuppressLint("InflateParams")
  private void bindSpinnerDreamTime(View v, final ArrayList<String> productTypeList) {
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(this).inflate(R.layout.item_spinners_dreams, null);
    ListView listView = view.findViewById(R.id.listview_spinner);

    final EasyDialog easyDialog = new EasyDialog(this);
    int gravity = calculateToCenterBaseHeight(v);
    easyDialog.setLayout(view)
        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        .setLocationByAttachedView(v.findViewById(R.id.dream_time_arrow))
        .setGravity(gravity)
        .setAnimationAlphaShow(500, 1.0f, 1.0f)
        .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
        .setTouchOutsideDismiss(true)
        .setMatchParent(true)
        .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
        .setMarginLeftAndRight(24, 24)
        .show();

    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        productTypeList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        String value = productTypeList.get(position);
        for (Map.Entry<String, String> entry : dreamTimeData.entrySet()) {
          if (entry.getValue().equals(value)) {
            dreamRequest.setDreamTime(entry.getKey());
          }
        }
        edtDreamTime.setText(value);
        edtDreamTime.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
            R.color.black));
        easyDialog.dismiss();
      }
    });
  }

  /**
   * Same flow for the dream frequency picker, writing the frequency key into dreamRequest.
   */
  @SuppressLint("InflateParams")
  private void bindSpinnerDreamFrequency(View v, final ArrayList<String> productTypeList) {
    @SuppressLint("InflateParams")
    View view = LayoutInflater.from(this).inflate(R.layout.item_spinners_dreams, null);
    ListView listView = view.findViewById(R.id.listview_spinner);

    final EasyDialog easyDialog = new EasyDialog(this);
    int gravity = calculateToCenterBaseHeight(v);
    easyDialog.setLayout(view)
        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        .setLocationByAttachedView(v.findViewById(R.id.dream_frequency_arrow))
        .setGravity(gravity)
        .setAnimationAlphaShow(500, 1.0f, 1.0f)
        .setAnimationAlphaDismiss(250, 1.0f, 0.0f)
        .setTouchOutsideDismiss(true)
        .setMatchParent(true)
        .setOutsideColor(ContextCompat.getColor(this, R.color.splash_shadow_background))
        .setMarginLeftAndRight(24, 24)
        .show();

    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        productTypeList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        String value = productTypeList.get(position);

        for (Map.Entry<String, String> entry : dreamFrequencyData.entrySet()) {
          if (entry.getValue().equals(value)) {
            dreamRequest.setDreamingFrequency(entry.getKey());
          }
        }
        edtDreamFrequency.setText(value);
        edtDreamFrequency.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this,
            R.color.black));
        easyDialog.dismiss();
      }
    });
  }

  /**
   * The three spread tabs and the tarot next button are handled by the activity's onClick.
   */
  private void bindTarotViews() {
    textKeltHaci = findViewById(R.id.text_kelt_haci);
    textIliskiAcilimi = findViewById(R.id.text_iliski_acilimi);
    textKararAcilimi = findViewById(R.id.text_karar_acilimi);
    textKeltHaci.setOnClickListener(this);
    textIliskiAcilimi.setOnClickListener(this);
    textKararAcilimi.setOnClickListener(this);
    nextButtonTarot = findViewById(R.id.btn_next_step_tarot);
    nextButtonTarot.setOnClickListener(this);
    textSelectionTitle = findViewById(R.id.text_choosing_card_number);
    textStaticCard = findViewById(R.id.static_text_card);
  }

  /**
   * Every exit here (back button, teller row and credit row) goes through a confirmation dialog.
   */
  private void bindButtonClicks() {
    findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goTellerScreen();
      }
    });

    findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goTransactionScreen();
      }
    });

    findViewById(R.id.add_photo_button).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            openGalleryCamera();
          }
        }
    );

    uploadedPhotoContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (expandableLayout.isExpanded()) {
          expandableLayout.collapse();
        } else {
          expandableLayout.expand();
        }
      }
    });

    uploadedPersonInfoContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The info summary row toggles the info step only after that step is finished, that is,
        // once its next button is gone.
        if (nextButtonInfo.getVisibility() == View.GONE) {
          if (expLayoutPersonInfo.isExpanded())
            expLayoutPersonInfo.collapse();
          else expLayoutPersonInfo.expand();
        }
      }
    });

    findViewById(R.id.fortune_type_container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reopens the type choice for the same teller with the list received in start.
        ChooseFortuneTypeDialog.getInstance(fortTellerId, fortTellerName, fortTellerPhoto,
            fortunesTypeList, true)
            .show(getSupportFragmentManager(), "");
      }
    });

    containerTeller.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goTellerScreen();
      }
    });

    nextButtonInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The passion field is visible for the coffee, tarot and playing-card slugs and after the
        // four hand photos. There, both passion and personal fields must be filled before moving
        // on. Other slugs take the else branch, where the slug's own form reader validates and
        // advances.
        if (containerPassion.getVisibility() == View.VISIBLE) {
          if (isPassionDone() && isInfoEdittextDone()) {
            // In edit mode with nothing changed, the step goes on as without editing.
            if (isEditButtonClicked && checkUserInfo()) {
              updateUserInfo(1);
            } else {
              // While cards are still being picked, the remaining count is shown with a fixed
              // suffix and the step does not advance.
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    textSelectionTitle.getText().toString() + " kart seçiniz");
                return;
              }
              expLayoutPersonInfo.collapse();
              uploadedPersonInfoContainer.setAnimation(animFadeIn);
              uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
              setScrollPositionDown();
              nextButtonInfo.setVisibility(View.GONE);
              expandableLayout.collapse();
              expandPricingLayout.expand();
            }
          }
        } else {
          // In edit mode with nothing changed, the step goes on as without editing.
          if (isEditButtonClicked && checkUserInfo()) {
            if (isInfoEdittextDone()) {
              updateUserInfo(2);
            } else return;
          } else {
            // Each reader fills its request from the form, reports the first missing field, and
            // opens pricing once the form and the personal fields are complete.
            switch (slugName) {
              case "su-fali":
                getWaterFortuneInputs();
                break;

              case "ruya-tabirleri":
                getDreamInputs();
                break;

              case "yildizname":
                getHoroscopeInputs();
                break;
            }
          }
        }
      }
    });
    expLayoutPersonInfo.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
      @Override
      public void onExpansionUpdate(float expansionFraction, int state) {
        switch (state) {
          case ExpandableLayout.State.EXPANDED:
            setScrollPositionDown();
            break;
        }
      }
    });
    expandPricingLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
      @Override
      public void onExpansionUpdate(float expansionFraction, int state) {
        switch (state) {
          case ExpandableLayout.State.EXPANDED:
            setScrollPositionDown();
            break;
        }
      }
    });

    btnEditInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Edit mode swaps the read-only summary for the edit fields. checkUserInfo later decides
        // whether anything was changed.
        isEditButtonClicked = true;
        btnEditInfo.setVisibility(View.GONE);
        containerDefaultInfo.setVisibility(View.GONE);
        containerUpdateInfo.setVisibility(View.VISIBLE);
      }
    });

    sendFortuneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Forms with the passion field stop here unless passion and personal fields are filled.
        // Those checks show their own messages.
        if (containerPassion.getVisibility() == View.VISIBLE) {
          if (isPassionDone() && isInfoEdittextDone()) {
            // In edit mode, or while the update form is showing, a true checkUserInfo() saves the
            // info with updateUserInfo(3), which runs the send checks once the save returns. Only
            // a false result goes on to the send checks here.
            if (isEditButtonClicked || containerUpdateInfo.getVisibility() == View.VISIBLE) {
              if (checkUserInfo()) {
                updateUserInfo(3);
              } else if (isPriceSelected()) {
                if (containerTarot.getVisibility() == View.VISIBLE
                    && textStaticCard.getVisibility() == View.VISIBLE) {
                  SnackbarUtils.getInstance().showDismissible(mainLayout,
                      getString(R.string.not_enough_card_selection));
                } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                  if (isUserCreditNotEnoughForStartFortune()) {
                    showPopupDialog(FortuneTellerDetailActivity.this, price);
                  } else {
                    try {
                      // The button is made unclickable before the progress dialog and the send.
                      // This stops repeated taps from starting another send for the next 4
                      // seconds. An IOException from sendFortune() closes the progress dialog
                      // and shows an error.
                      enableDisableSendFortuneButton();
                      ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                          getString(R.string.send_fortune_progress));
                      sendFortune();
                    } catch (IOException e) {
                      showSendFortuneError();
                    }
                  }
                }
              }
            } else {
              // The send checks run in this order: a price row, finished card selection, personal
              // fields, a stored phone number for the call type, then credit. For example, with
              // price 50 and stored credit 30, the low-credit dialog offers to buy credit and
              // nothing is sent.
              if (isPriceSelected()) {
                if (containerTarot.getVisibility() == View.VISIBLE
                    && textStaticCard.getVisibility() == View.VISIBLE) {
                  SnackbarUtils.getInstance().showDismissible(mainLayout,
                      getString(R.string.not_enough_card_selection));
                } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {
                  if (isUserCreditNotEnoughForStartFortune()) {
                    showPopupDialog(FortuneTellerDetailActivity.this, price);
                  } else {
                    try {
                      enableDisableSendFortuneButton();
                      ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                          getString(R.string.send_fortune_progress));
                      sendFortune();
                    } catch (IOException e) {
                      showSendFortuneError();
                    }
                  }
                }
              }
            }
          } else return;
        } else if (dreamContainer.getVisibility() != View.VISIBLE) {
          if (isEditButtonClicked || containerUpdateInfo.getVisibility() == View.VISIBLE) {
            if (checkUserInfo()) {
              updateUserInfo(3);
            } else if (isPriceSelected()) {
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    getString(R.string.not_enough_card_selection));
              } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                if (isUserCreditNotEnoughForStartFortune()) {
                  showPopupDialog(FortuneTellerDetailActivity.this, price);
                } else {
                  try {
                    enableDisableSendFortuneButton();
                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                        getString(R.string.send_fortune_progress));
                    sendFortune();
                  } catch (IOException e) {
                    showSendFortuneError();
                  }
                }
              }
            }
          } else {
            if (isPriceSelected()) {
              if (containerTarot.getVisibility() == View.VISIBLE
                  && textStaticCard.getVisibility() == View.VISIBLE) {
                SnackbarUtils.getInstance().showDismissible(mainLayout,
                    getString(R.string.not_enough_card_selection));
              } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

                if (isUserCreditNotEnoughForStartFortune()) {
                  showPopupDialog(FortuneTellerDetailActivity.this, price);
                } else {
                  try {
                    enableDisableSendFortuneButton();
                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                        getString(R.string.send_fortune_progress));
                    sendFortune();
                  } catch (IOException e) {
                    showSendFortuneError();
                  }
                }
              }
            }
          }
        }
        // The dream form's own send, which the branches above leave to it. It reads the dream
        // inputs, then runs the price, card, info, phone and credit checks.
        if (dreamContainer.getVisibility() == View.VISIBLE) {
          getDreamInputs();
          // getDreamInputs collapses the info step only when the dream and personal fields are
          // complete. A still-open info step therefore means a field is missing, and its message
          // is already showing.
          if (expLayoutPersonInfo.isExpanded()) return;
          // A changed profile is saved first, and updateUserInfo(3) then runs the send checks.
          if ((isEditButtonClicked || containerUpdateInfo.getVisibility() == View.VISIBLE) && checkUserInfo()) {
            updateUserInfo(3);
          } else if (isPriceSelected()) {
            if (containerTarot.getVisibility() == View.VISIBLE
                && textStaticCard.getVisibility() == View.VISIBLE) {
              SnackbarUtils.getInstance().showDismissible(mainLayout,
                  getString(R.string.not_enough_card_selection));
            } else if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {

              if (isUserCreditNotEnoughForStartFortune()) {
                showPopupDialog(FortuneTellerDetailActivity.this, price);
              } else {
                try {
                  enableDisableSendFortuneButton();
                  ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this,
                      getString(R.string.send_fortune_progress));
                  sendFortune();
                } catch (IOException e) {
                  showSendFortuneError();
                }
              }
            }
          }
        }
      }
    });
  }

  /**
   * The Handler is created on the main thread, so the button is restored there after the delay
   * whether or not the send has finished. The progress dialog is handled separately by the send
   * observers.
   */
  private void enableDisableSendFortuneButton() {
    sendFortuneButton.setClickable(false);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        sendFortuneButton.setClickable(true);
      }
    }, 4000);
  }

  /**
   * A photo that can't be read for the upload ends the send: the progress dialog closes and the
   * error is shown.
   */
  private void showSendFortuneError() {
    ProgressDialogUtils.getInstance().dismiss();
    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.an_error_occuration_info_text));
  }

  /**
   * The comparison is strictly less than, so a stored credit of 50 covers a price of 50.
   */
  private boolean isUserCreditNotEnoughForStartFortune() {
    return getUserCredit() < price;
  }

  // price type 4 needs a saved phone number
  private boolean checkPhoneNumberIfPhoneType() {
    // Besides checking, this loads the stored number into number for the request. Other price
    // types leave number unchanged.
    if (priceType == 4) {
      if (Hawk.contains("key_fortune_phone")) {
        number = Hawk.get("key_fortune_phone");
      } else {
        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_phone));
        return false;
      }
    }
    return true;
  }

    /**
     * Shows the first plate photo, and the second only when the list has exactly two paths, then
     * stores the paths under key_image_plate_list. getUriFromFilePath turns the paths into media
     * content URIs.
     */
    private void bindPlateImages(ArrayList<String> photoList) {


        for (int i = 0; i < photoList.size(); i++) {
            imagePlateFirst.setImageURI(getUriFromFilePath(photoList.get(0)));
            if (photoList.size() == 2) {
                imagePlateSecond.setVisibility(View.VISIBLE);
                imagePlateSecond.setImageURI(getUriFromFilePath(photoList.get(1)));
            }
        }

        savePlateImageList(photoList);
    }


    /**
     * A non-empty list needs at least two paths, since index 1 is read. An empty list sets nothing
     * and is still stored. The count label reads (2), or (3) when a third photo is present.
     */
    private void bindCupImages(ArrayList<String> photoList) {

        for (int i = 0; i < photoList.size(); i++) {
            imageFirstCup.setImageURI(getUriFromFilePath(photoList.get(0)));
            imageSecondCup.setImageURI(getUriFromFilePath(photoList.get(1)));
            cupCountText.setText(String.format("%s(2)", getString(R.string.your_photos)));
            if (photoList.size() == 3) {
                imageThirdCup.setVisibility(View.VISIBLE);
                imageThirdCup.setImageURI(getUriFromFilePath(photoList.get(2)));
                cupCountText.setText(String.format("%s(3)", getString(R.string.your_photos)));
            }

        }
        saveCupImageList(photoList);
    }

    private void bindSelectedImages() {
        imageFirstCup = findViewById(R.id.cup_image_one);
        imageSecondCup = findViewById(R.id.cup_image_two);
        imageThirdCup = findViewById(R.id.cup_image_three);

        imagePlateFirst = findViewById(R.id.plate_image_one);
        imagePlateSecond = findViewById(R.id.plate_image_two);
        cupCountText = findViewById(R.id.cup_photos_count);
        plateCountText = findViewById(R.id.plate_photos_count);

    }

    /**
     * Called through EventBus when the image chooser returns. Cup paths take the cup branch, and
     * with two or more the chooser opens again with false for the plate photos. Otherwise the
     * event must carry plate paths. In both cases the coffee next button is turned on.
     */
    @Subscribe
    public void BindSelectedImages(SelectedImageEvent event) {

        LinearLayout selectedImagesContainer = findViewById(R.id.selected_images_container);
        LinearLayout uploadContainer = findViewById(R.id.container_upload_photo);

        selectedImagesContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        if (event.getSelectedCupPaths() != null) {
            bindCupImages(event.getSelectedCupPaths());
            if (event.getSelectedCupPaths().size() >= 2) {
                ChooseImageDialog.newInstance(false).show(getSupportFragmentManager(), "");
            }
        } else {
            plateCountText.setText(String.format("%s(%s)", getString(R.string.your_photos),
                    String.valueOf(event.getSelectedPlatePaths().size())));
            bindPlateImages(event.getSelectedPlatePaths());
        }

        nextStepCoffee.setBackgroundResource(activeBackground);
        nextStepCoffee.setTextColor(ContextCompat.getColor(this, R.color.white));
        nextStepCoffee.setEnabled(true);

    }

    /**
     * Turns the hand next button on when the event carries a path and the slot tapped last was the
     * right up one.
     */
    @Subscribe
    public void HandImageEvent(HandImages event) {

        if (!TextUtils.isEmpty(event.getImagePath())) {

            if (!isLeft && isUp) {
                nextButtonHands.setEnabled(true);
                nextButtonHands.setBackgroundResource(activeBackground);
                nextButtonHands.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

        }
    }

    /**
     * Shows the pricing message as a side effect when no row is picked.
     */
    private boolean isPriceSelected() {
        boolean isPriceSelected = true;
        if (priceType == 0) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.fortune_type_pricing));
            isPriceSelected = false;
        }

        return isPriceSelected;
    }


    /**
     * For each slug, sets which containers show, which step opens first, the card limits and the
     * telling type sent for the teller detail. A slug with no case keeps the layout defaults and
     * tellingTypeId 1.
     */
    private void fortuneTypeValidator() {
        switch (slugName) {
            case "kahve-fali":
                containerTarot.setVisibility(View.GONE);
                containerCoffee.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.ic_coffe_icon);
                typeText.setText(getString(R.string.coffee_string_dialog));
                selectionImage.setImageResource(R.drawable.ic_add_a_photo);
                selectionTitle.setText(getString(R.string.send_ypur_fortune));
                selectionStatus.setText(getString(R.string.uploaded_photos));
                containerPassion.setVisibility(View.VISIBLE);
                tellingTypeId = 1;


                break;
            case "tarot-fali":
                selectionImage.setImageResource(R.drawable.playing_cards_copy);
                selectionTitle.setText(getString(R.string.tarot_title_detail));
                selectionStatus.setText(getString(R.string.tarot_selection_done));
                isTarot = true;
                // The list request runs in the background while bindTarotGrid binds at once, so
                // tarotCardsData is null until the response arrives.
                getTarotCards();
                containerCoffee.setVisibility(View.GONE);
                containerTarot.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.tarot);
                typeText.setText(getString(R.string.tarot_string_dialog));
                maxCardCount = 10;
                setScrollToView(findViewById(R.id.fortune_type_container));
                bindTarotGrid();
                containerPassion.setVisibility(View.VISIBLE);
                tellingTypeId = 2;
                break;

            case "ruya-tabirleri":
                containerCoffee.setVisibility(View.GONE);
                containerTarot.setVisibility(View.GONE);
                dreamContainer.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.ruya);
                typeText.setText(getString(R.string.dream_string));
                containerPassion.setVisibility(View.GONE);
                expLayoutPersonInfo.expand();
                setScrollPositionDown();
                sendFortuneButton.setText(getString(R.string.send_your_point));
                dreamRequest = new FortuneDreamRequest();
                dreamRequest.setFortuneSlugName(slugName);
                dreamRequest.setFortuneTellerId(fortTellerId);
                tellingTypeId = 8;
                break;
            case "yildizname":
                containerCoffee.setVisibility(View.GONE);
                containerTarot.setVisibility(View.GONE);
                dreamContainer.setVisibility(View.GONE);
                horoscopeContainer.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.kitap);
                typeText.setText(getString(R.string.starts_string));
                containerPassion.setVisibility(View.GONE);
                expLayoutPersonInfo.expand();
                setScrollPositionDown();
                horoscopeRequest.setFortuneSlugName(slugName);
                horoscopeRequest.setFortuneTellerId(fortTellerId);
                // Default birth time, kept until the user picks one.
                horoscopeRequest.setBirthTime("10:30");
                tellingTypeId = 3;
                break;

            case "su-fali":
                containerCoffee.setVisibility(View.GONE);
                containerTarot.setVisibility(View.GONE);
                dreamContainer.setVisibility(View.GONE);

                horoscopeContainer.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.su);
                typeText.setText(getString(R.string.water_string));
                containerPassion.setVisibility(View.GONE);
                expLayoutPersonInfo.expand();
                setScrollPositionDown();
                horoscopeRequest.setFortuneSlugName(slugName);
                horoscopeRequest.setFortuneTellerId(fortTellerId);
                tellingTypeId = 5;
                break;

            case "iskambil-fali":
                selectionImage.setImageResource(R.drawable.playing_cards_copy);
                selectionTitle.setText(getString(R.string.tarot_title_detail));
                selectionStatus.setText(getString(R.string.tarot_selection_done));
                containerCoffee.setVisibility(View.GONE);
                containerTarot.setVisibility(View.VISIBLE);
                typeImage.setImageResource(R.drawable.iskambil);
                typeText.setText(getString(R.string.iskambil));
                // Playing cards start on the "relationship" tab with 7 cards. The first tab is
                // hidden and the third is relabelled; choosing it in onClick switches to "general"
                // with 10 cards. getPlayingCards binds the grid again once its list has arrived.
                isTarot = false;
                maxCardCount = 7;
                typeId = 2;
                tarotTypeName = "relationship";
                getPlayingCards();
                setScrollToView(findViewById(R.id.fortune_type_container));
                bindPlayingGrid();
                containerPassion.setVisibility(View.VISIBLE);
                textKeltHaci.setVisibility(View.GONE);
                textIliskiAcilimi.setBackgroundResource(activeTabBackground);
                textIliskiAcilimi.setTextColor(ContextCompat.getColor(this, R.color.white));
                textSelectionTitle.setText("7");
                textKararAcilimi.setText(getString(R.string.playing_general_title));
                tellingTypeId = 4;
                break;

            case "dert-ortagi":
                typeImage.setImageResource(R.drawable.dert);
                typeText.setText(getString(R.string.care_string));
                containerPassion.setVisibility(View.GONE);
                expLayoutPersonInfo.expand();
                // The confidant slug has no form to check. Info and pricing open together and the
                // info next button is hidden, so sending is the only step left.
                expandPricingLayout.expand();
                nextButtonInfo.setVisibility(View.GONE);
                setScrollPositionDown();
                sendFortuneButton.setText(getString(R.string.send_your_point));
                tellingTypeId = 7;
                break;

            case "el-fali":
                typeImage.setImageResource(R.drawable.el);
                typeText.setText(getString(R.string.hand_string));
                containerTarot.setVisibility(View.GONE);
                containerCoffee.setVisibility(View.GONE);
                containerPassion.setVisibility(View.GONE);
                nextButtonInfo.setVisibility(View.GONE);
                // The hand step comes first. Its next button shows the passion field and the info
                // step once all four photos are loaded.
                handContainer.setVisibility(View.VISIBLE);
                sendFortuneButton.setText(getString(R.string.next_step));
                tellingTypeId = 6;
                break;


        }
    }

    /**
     * Fetches the teller detail for tellingTypeId. The result goes to detailListener, which passes
     * each telling type of each fortune type to tellingTypeListener; for example, telling ids 1
     * and 2 reveal the mail and chat rows. Errors appear in a multi-line snackbar.
     */
    private void getTellerDetail() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(TellerService.class).getFortuneTellerDetail(fortTellerId, tellingTypeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneTellerDetailResponse>() {
                    @Override
                    public void onNext(FortuneTellerDetailResponse value) {
                        detailListener.OnGetDetail(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        TextView txtv = snackbar.getView().findViewById(R.id.snackbar_text);
                        txtv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        detailListener(new TellerDetailListener() {
            @Override
            public void OnGetDetail(FortuneTellerDetailResponse value) {
                // With no fortune types, no pricing row appears. Each type's telling type list
                // must be non-null.
                if (value.getFortuneTypes() != null) {
                    for (FortuneType type : value.getFortuneTypes()) {
                        for (FortuneTellingType tellingType : type.getFortuneTellingType()) {
                            tellingTypeListener.OnGetTellingType(tellingType);
                        }
                    }
                }

            }
        });


    }

    /**
     * Returns 0 when no profile or no credit is stored.
     */
    private int getUserCredit() {
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null) {
                credit = data.getCredit();
            }
        }
        return credit;
    }

    /**
     * Fills relationData and appends its labels to relationshipList. It is called once from
     * onCreate, so the list is not duplicated. The onCreate progress dialog closes on either
     * outcome.
     */
    private void getRelationList() {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(UserInfoService.class).getRelationShips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RelationShipResponse>() {
                    @Override
                    public void onNext(RelationShipResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        relationData = value.getData();

                        for (String key : relationData.keySet()) {
                            relationshipList.add(relationData.get(key));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Errors are ignored, and termsOfUse then stays null.
     */
    private void getTermsOfUse() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(UserInfoService.class).getTermsofuse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ContentResponse>() {
                    @Override
                    public void onNext(ContentResponse value) {
                        termsOfUse = value.getContent();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the tarot list in the field and under tarot_cards, which onDestroy removes.
     */
    private void getTarotCards() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(FortuneService.class).getTarotList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TarotResponse>() {
                    @Override
                    public void onNext(TarotResponse value) {

                        tarotCardsData = value.getTarotCardsData();
                        Hawk.put("tarot_cards", tarotCardsData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        TextView txtv = snackbar.getView().findViewById(R.id.snackbar_text);
                        txtv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The list goes through Hawk: onNext stores it, and onComplete reads it back and rebinds the
     * grid, which also empties selectedCards. After an error onComplete does not run, so the grid
     * stays bound without data.
     */
    private void getPlayingCards() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(FortuneService.class).getPlayingCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<PlayingCardsResponse>() {
                    @Override
                    public void onNext(PlayingCardsResponse value) {
                        Hawk.put("playing_cards", value.getPlayingCardsData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        TextView txtv = snackbar.getView().findViewById(R.id.snackbar_text);
                        txtv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {
                        // Rebinding here resets selectedCards, so picks made before the list
                        // arrived are dropped while the counters keep their values.
                        playingCardsData = Hawk.get("playing_cards");
                        bindPlayingGrid();
                    }
                });
    }

    /**
     * Reads the three fields into horoscopeRequest and reports the first empty one, in the order
     * mother, father, question. When all are present and the personal fields pass, it closes the
     * info step and opens pricing. The click listeners that turn the text black are set again on
     * every call.
     */
    private void getHoroscopeInputs() {
        horoscopeRequest.setMotherName(edtHorosMotherName.getText().toString());
        horoscopeRequest.setFatherName(edtHorosFatherName.getText().toString());
        horoscopeRequest.setQuestion(edtHorosQuestions.getText().toString());
        edtHorosFatherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtHorosFatherName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
            }

        });

        edtHorosQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtHorosQuestions.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
            }
        });

        if (TextUtils.isEmpty(horoscopeRequest.getMotherName())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_mother_name));
            edtHorosMotherName.requestFocus();
        } else if (TextUtils.isEmpty(horoscopeRequest.getFatherName())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_father_name));
            edtHorosFatherName.requestFocus();
        } else if (TextUtils.isEmpty(horoscopeRequest.getQuestion())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_questions));
            edtHorosQuestions.requestFocus();
        }

        // The info step advances only when all three texts are present and isInfoEdittextDone
        // passes; otherwise only the messages above are shown.
        if (!TextUtils.isEmpty(horoscopeRequest.getMotherName())
                && !TextUtils.isEmpty(horoscopeRequest.getFatherName())
                && !TextUtils.isEmpty(horoscopeRequest.getQuestion())) {
            if (isInfoEdittextDone()) {
                uploadedPersonInfoContainer.setAnimation(animFadeIn);
                uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
                expLayoutPersonInfo.collapse();
                nextButtonInfo.setVisibility(View.GONE);
                expandPricingLayout.expand();

            }

        }
    }

    /**
     * Water variant of the form reader: only the mother name and the question are required.
     */
    private void getWaterFortuneInputs() {
        horoscopeRequest.setMotherName(edtHorosMotherName.getText().toString());
        horoscopeRequest.setQuestion(edtHorosQuestions.getText().toString());
        edtHorosMotherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtHorosMotherName.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
            }
        });

        edtHorosQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtHorosQuestions.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
            }
        });

        if (TextUtils.isEmpty(horoscopeRequest.getMotherName())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_mother_name));
            edtHorosMotherName.requestFocus();
        } else if (TextUtils.isEmpty(horoscopeRequest.getQuestion())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_questions));
            edtHorosQuestions.requestFocus();
        }

        if (!TextUtils.isEmpty(horoscopeRequest.getMotherName())
                && !TextUtils.isEmpty(horoscopeRequest.getQuestion())) {
            if (isInfoEdittextDone()) {
                uploadedPersonInfoContainer.setAnimation(animFadeIn);
                uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
                expLayoutPersonInfo.collapse();
                nextButtonInfo.setVisibility(View.GONE);
                expandPricingLayout.expand();

            }

        }
    }

    private void detailListener(TellerDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    private void tellingTypeListener(TellingTypeListener tellingTypeListener) {
        this.tellingTypeListener = tellingTypeListener;
    }

    /**
     * Shows the name and loads the photo with Glide, caching both the source and the resized image
     * on disk.
     */
    private void setTellerDetail(String tellerName, String tellerPhoto) {
        this.tellerName.setText(tellerName);
        Glide.with(this)
                .load(tellerPhoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(tellerImage);
    }

    /**
     * Highlights the hand tab named by typeId and sets the header. Other values change nothing.
     */
    private void setHandTabBackground() {
        switch (typeId) {
            case 1:
                textLeftHand.setBackgroundResource(activeTabBackground);
                textLeftHand.setTextColor(ContextCompat.getColor(this,R.color.white));
                textRightHand.setBackgroundResource(passiveTabBackground);
                textRightHand.setTextColor(ContextCompat.getColor(this,R.color.black));
                textHeader.setText(getString(R.string.upload_left_hand_photo));
                break;
            case 2:
                textRightHand.setBackgroundResource(activeTabBackground);
                textRightHand.setTextColor(ContextCompat.getColor(this,R.color.white));
                textLeftHand.setBackgroundResource(passiveTabBackground);
                textLeftHand.setTextColor(ContextCompat.getColor(this,R.color.black));
                textHeader.setText(getString(R.string.upload_right_hand_photo));
                break;
        }
    }

    /**
     * Highlights the spread tab named by typeId and binds a fresh grid, which empties
     * selectedCards, so switching tabs drops earlier picks; onClick has already reset the
     * counters. Tab 1 always binds the tarot grid, while tabs 2 and 3 follow isTarot.
     */
    private void setTarotTabBackground() {
        switch (typeId) {
            case 1:
                textKeltHaci.setBackgroundResource(activeTabBackground);
                textKeltHaci.setTextColor(ContextCompat.getColor(this,R.color.white));
                textIliskiAcilimi.setBackgroundResource(passiveTabBackground);
                textIliskiAcilimi.setTextColor(ContextCompat.getColor(this,R.color.black));
                textKararAcilimi.setBackgroundResource(passiveTabBackground);
                textKararAcilimi.setTextColor(ContextCompat.getColor(this,R.color.black));
                textSelectionTitle.setText(R.string.tarot_selection_placeholder_text);
                textStaticCard.setVisibility(View.VISIBLE);
                bindTarotGrid();
                break;
            case 2:
                textIliskiAcilimi.setBackgroundResource(activeTabBackground);
                textIliskiAcilimi.setTextColor(ContextCompat.getColor(this,R.color.white));
                textKeltHaci.setBackgroundResource(passiveTabBackground);
                textKeltHaci.setTextColor(ContextCompat.getColor(this,R.color.black));
                textKararAcilimi.setBackgroundResource(passiveTabBackground);
                textKararAcilimi.setTextColor(ContextCompat.getColor(this,R.color.black));
                if (isTarot)
                    bindTarotGrid();
                else
                    bindPlayingGrid();
                break;
            case 3:
                textKararAcilimi.setBackgroundResource(activeTabBackground);
                textKararAcilimi.setTextColor(ContextCompat.getColor(this,R.color.white));
                textKeltHaci.setBackgroundResource(passiveTabBackground);
                textKeltHaci.setTextColor(ContextCompat.getColor(this,R.color.black));
                textIliskiAcilimi.setBackgroundResource(passiveTabBackground);
                textIliskiAcilimi.setTextColor(ContextCompat.getColor(this,R.color.black));
                if (isTarot)
                    bindTarotGrid();
                else
                    bindPlayingGrid();
                break;
        }
    }

    /**
     * Scrolls to the bottom 300 ms later on the main thread, after the layout changes made just
     * before the call.
     */
    private void setScrollPositionDown() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 300L);
    }

    /**
     * Posting waits for the pending layout, so view.getBottom() is measured by the time the scroll
     * runs.
     */
    private void setScrollToView(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getBottom());
            }
        });
    }


    private void setContainerVisibility(int opened, int nextOpened) {
        containerLeftHands.setVisibility(opened);
        containerRightHands.setVisibility(nextOpened);
    }

    /**
     * RxPermissions emits a single Boolean that is true only when all requested permissions are
     * granted. The chosen image is shown in the up or palm slot, and its path is stored under the
     * key sendHandFortune reads.
     */
    private void openHandLeftCamera(boolean isLeftHand, boolean isForUp) {
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        // A denied permission opens no chooser.
                        if (!granted) return;
                        ChooseHandImage.newInstance(new ChooseHandImage.ImageListener() {
                            @Override
                            public void OnGetImage(String image) {
                                // isForUp selects both the target view and the Hawk key, so the
                                // preview and the path uploaded later always match.
                                if (!isForUp) {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(imageLeftAvucIci);
                                    Hawk.put("left_avuc_ici", image);
                                } else {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(imageLeftUp);
                                    Hawk.put("left_up_image", image);
                                }
                            }
                        }, isLeftHand, isForUp).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Right-hand version: same permission flow, writing right_avuc_ici or right_up_image.
     */
    private void openHandRightCamera(boolean isLeftHand, boolean isForUp) {
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (!granted) return;
                        ChooseHandImage.newInstance(new ChooseHandImage.ImageListener() {
                            @Override
                            public void OnGetImage(String image) {
                                if (!isForUp) {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(handRightPalm);
                                    Hawk.put("right_avuc_ici", image);
                                } else {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(handRightUp);
                                    Hawk.put("right_up_image", image);
                                }
                            }
                        }, isLeftHand, isForUp).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Opens the cup/plate chooser once the permissions are granted; isCupPhotos is read when the
     * permission result arrives, not when this is called.
     */
    private void openGalleryCamera() {
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        if (!granted) return;
                        ChooseImageDialog.newInstance(isCupPhotos).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The low-credit dialog shows the total. Its positive button opens the credit package screen,
     * and onResume refreshes the credit label when this screen returns.
     */
    private void showPopupDialog(Context context, int totalPrice) {
        new MaterialDialog.Builder(context)
                .title(R.string.credit_not_enough_dialog_title)
                .content(getString(R.string.total_text) + " " + totalPrice + " " + getString(R.string.ask_credit_buy))
                .contentColorRes(R.color.bubble_text_title)
                .negativeText(R.string.dialog_cancel)
                .positiveText(R.string.dialog_positive)
                .positiveColorRes(R.color.hoca_text_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        CreditPackageActivity.start(context, false, true);
                    }
                }).show();

    }

    /**
     * Tabs 2 and 3 need 7 picks and tab 1 needs 10. Reaching the count enables the next button and
     * hides textStaticCard, which the send paths treat as selection done. Cancelling one card, say
     * from 7 to 6, disables the button and shows textStaticCard again.
     */
    private void nextButtonActive() {
        if (typeId == 2 || typeId == 3) {
            if (selectedCount == 7) {
                nextButtonTarot.setBackgroundResource(activeBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.white));
                nextButtonTarot.setEnabled(true);
                textSelectionTitle.setText(getString(R.string.tarot_choosing_card_done));
                textStaticCard.setVisibility(View.GONE);
                setScrollPositionDown();
            } else {
                nextButtonTarot.setBackgroundResource(passiveBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.tabPassive));
                nextButtonTarot.setEnabled(false);
                textStaticCard.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectedCount == 10) {
                nextButtonTarot.setBackgroundResource(activeBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.white));
                nextButtonTarot.setEnabled(true);
                textSelectionTitle.setText(getString(R.string.tarot_choosing_card_done));
                textStaticCard.setVisibility(View.GONE);
                setScrollPositionDown();
            } else {
                nextButtonTarot.setBackgroundResource(passiveBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.tabPassive));
                nextButtonTarot.setEnabled(false);
                textStaticCard.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Playing-card version: tab 2 ("relationship") needs 7 picks and any other tab ("general")
     * needs 10.
     */
    private void nextButtonActivePlayingCard() {
        if (typeId == 2) {
            if (selectedCount == 7) {
                nextButtonTarot.setBackgroundResource(activeBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.white));
                nextButtonTarot.setEnabled(true);
                textSelectionTitle.setText(getString(R.string.tarot_choosing_card_done));
                textStaticCard.setVisibility(View.GONE);
                setScrollPositionDown();
            } else {
                nextButtonTarot.setBackgroundResource(passiveBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.tabPassive));
                nextButtonTarot.setEnabled(false);
                textStaticCard.setVisibility(View.VISIBLE);
            }

        } else {
            if (selectedCount == 10) {
                nextButtonTarot.setBackgroundResource(activeBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.white));
                nextButtonTarot.setEnabled(true);
                textSelectionTitle.setText(getString(R.string.tarot_choosing_card_done));
                textStaticCard.setVisibility(View.GONE);
                setScrollPositionDown();
            } else {
                nextButtonTarot.setBackgroundResource(passiveBackground);
                nextButtonTarot.setTextColor(ContextCompat.getColor(FortuneTellerDetailActivity.this, R.color.tabPassive));
                nextButtonTarot.setEnabled(false);
                textStaticCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks name, mail, job, relationship, birth date, gender and city in that order, reporting
     * and focusing only the first empty one.
     */
    private boolean isInfoEdittextDone() {
        boolean isFinish = false;

        if (TextUtils.isEmpty(edtName.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_name));
            edtName.requestFocus();
        } else if (TextUtils.isEmpty(edtMail.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_mail));
            edtMail.requestFocus();
        } else if (TextUtils.isEmpty(edtJob.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_job));
            edtJob.requestFocus();
        } else if (TextUtils.isEmpty(edtRelationShip.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_relation));
            edtRelationShip.requestFocus();
        } else if (TextUtils.isEmpty(edtBirthDate.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_birthdate));
            edtBirthDate.requestFocus();
        } else if (TextUtils.isEmpty(edtGender.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_gender));
            edtGender.requestFocus();
        } else if (TextUtils.isEmpty(edtCity.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_city));
            edtCity.requestFocus();
        } else {
            isFinish = true;
        }

        return isFinish;
    }

    private boolean isPassionDone() {
        boolean isFinish = false;

        if (TextUtils.isEmpty(edtYourPassion.getText().toString())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_passion));
            edtYourPassion.requestFocus();
        } else {
            isFinish = true;
        }

        return isFinish;
    }

    /**
     * Copies the two free-text fields into dreamRequest, then checks mood, time, frequency and the
     * two texts, reporting the first gap. The popups already wrote the picked keys into
     * dreamRequest. With everything filled and the personal fields passing, the info step closes
     * and pricing opens.
     */
    private void getDreamInputs() {
        dreamRequest.setBasisElementInDream(edtDreamBasisElement.getText().toString());
        dreamRequest.setNormalMemberDream(edtDreamDescription.getText().toString());

        if (edtDreamMood.getText().toString().length() <= 0) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_dream_wake_up));
        } else if (edtDreamTime.getText().toString().length() <= 0) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_dream_view_time));
        } else if (edtDreamFrequency.getText().toString().length() <= 0) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_dream_view_interval));
        } else if (TextUtils.isEmpty(dreamRequest.getBasisElementInDream())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_dream_default_things));
            edtDreamBasisElement.requestFocus();

        } else if (TextUtils.isEmpty(dreamRequest.getNormalMemberDream())) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.null_dream_description));
            edtDreamDescription.requestFocus();
        }


        if (edtDreamMood.getText().toString().length() > 0 &&
                edtDreamTime.getText().toString().length() > 0 &&
                edtDreamFrequency.getText().toString().length() > 0 &&
                !TextUtils.isEmpty(dreamRequest.getBasisElementInDream()) &&
                !TextUtils.isEmpty(dreamRequest.getNormalMemberDream())) {

            if (isInfoEdittextDone()) {
                uploadedPersonInfoContainer.setAnimation(animFadeIn);
                uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
                expLayoutPersonInfo.collapse();

                //gizlenicek
                nextButtonInfo.setVisibility(View.GONE);

                expandPricingLayout.expand();
            }
        }

    }

    /**
     * Cup photos count only in order: the second counts only after the first, and the third only
     * after the second. Plates work the same way. Two or more in total passes, for example two
     * cups, or one cup and one plate.
     */
    private boolean isImageCountEnough() {
        int imageCount = 0;
        if (imageFirstCup.getDrawable() != null) {
            imageCount++;
            if (imageSecondCup.getDrawable() != null) {
                imageCount++;
                if (imageThirdCup.getDrawable() != null) {
                    imageCount++;
                }
            }
        }
        if (imagePlateFirst.getDrawable() != null) {
            imageCount++;
            if (imagePlateSecond.getDrawable() != null) {
                imageCount++;
            }
        }
        return imageCount >= 2;
    }

    /**
     * Removes the stored photo keys before a new selection starts.
     */
    private void clearImageCache() {
        Hawk.delete("key_image_index");
        Hawk.delete("key_image_one");
        Hawk.delete("key_image_two");
        Hawk.delete("key_image_three");
        Hawk.delete("key_image_list");
        Hawk.delete("key_image_plate_list");
        Hawk.delete("key_image_index");
        Hawk.delete("key_plate_one");
        Hawk.delete("key_plate_two");
    }

    private void deleteCardCache() {
        if (Hawk.contains("tarot_cards")) {
            Hawk.delete("tarot_cards");
        }
    }


    /**
     * Stores the cup paths under key_image_list, which clearImageCache deletes.
     */
    private void saveCupImageList(ArrayList<String> selectedImages) {
        Hawk.put("key_image_list", selectedImages);
    }

    private void savePlateImageList(ArrayList<String> selectedImages) {
        Hawk.put("key_image_plate_list", selectedImages);
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {

        switch (state) {
            case ExpandableLayout.State.COLLAPSED:
                break;
        }
    }


    /**
     * Confirms before starting over. Confirming clears the stored photo keys, shows the next
     * button again and opens the cup chooser.
     */
    private void goPhotoChoosing() {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_content)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        clearImageCache();
                        nextStepCoffee.setVisibility(View.VISIBLE);
                        ChooseImageDialog.newInstance(isCupPhotos).show(getSupportFragmentManager(), "");
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Closes the screen only on confirmation.
     */
    private void goTellerScreen() {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_teller_info)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * On confirmation, opens user settings with 2 and closes this screen.
     */
    private void goTransactionScreen() {
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_teller_info)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        UserSettingsActivity.start(FortuneTellerDetailActivity.this, 2);
                        finish();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Copies the edit fields into userInfoPost, maps gender and relationship labels back to keys,
     * sends the profile update and then continues with afterDoingType. Value 1 advances the
     * passion-form step, 2 runs the slug's form reader, and 3 runs the send checks.
     */
    private void updateUserInfo(final int afterDoingType){
        userInfoPost.setMail(edtMail.getText().toString());
        userInfoPost.setName(edtName.getText().toString());
        userInfoPost.setOccupation(edtJob.getText().toString());
        // The birth date is sent as yyyy-MM-dd. An unparsable field gives null, which getBody
        // passes on as null.
        userInfoPost.setBirthDate(convertDate(edtBirthDate.getText().toString()));

        // genderData is still null when no gender popup was opened, so the labels are read from
        // Hawk here. relationData comes from getRelationList.
        if (genderData == null) {
            genderData = Hawk.get("key_gender_data");
        }

        for (Map.Entry e : genderData.entrySet()) {
            if(e.getValue().equals(edtGender.getText().toString())){
                userInfoPost.setGender((String) e.getKey());
            }
        }

        for (Map.Entry e : relationData.entrySet()) {
            if(e.getValue().equals(edtRelationShip.getText().toString())){
                userInfoPost.setRelationShip((String) e.getKey());
            }
        }

        ProgressDialogUtils.getInstance().show(this, getString(R.string.user_info_update));
        Log.d(TAG,"updateUserInfo - birthDate :" + userInfoPost.getBirthDate());
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-app.example")
                .create(UserInfoService.class)
                .setUserProfileUpdate(
                        getBody(userInfoPost.getMail()),
                        getBody(userInfoPost.getName()),
                        userInfoPost.getProvinceId(),
                        null,
                        null,
                        getBody(userInfoPost.getBirthDate()),
                        getBody(userInfoPost.getGender()),
                        getBody(userInfoPost.getRelationShip()),
                        getBody(userInfoPost.getOccupation()),
                        countryIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ProfileUpdateResponse>() {
                    @Override
                    public void onNext(ProfileUpdateResponse value) {
                        // Storing the returned profile and clearing the edit flag makes
                        // checkUserInfo compare against the saved values, so the follow-up step
                        // does not save again.
                        data = value.getProfileData();
                        Hawk.put("key_user_info", value.getProfileData());
                        ProgressDialogUtils.getInstance().dismiss();
                        isEditButtonClicked = false;
                        // This repeats the step that triggered the save, now that the profile is
                        // stored.
                        switch (afterDoingType){
                            case 1:
                                if(containerTarot.getVisibility() == View.VISIBLE && textStaticCard.getVisibility() == View.VISIBLE){
                                    SnackbarUtils.getInstance().showDismissible(mainLayout, textSelectionTitle.getText().toString() + " kart seçiniz");
                                } else {
                                    expLayoutPersonInfo.collapse();
                                    uploadedPersonInfoContainer.setAnimation(animFadeIn);
                                    uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
                                    setScrollPositionDown();
                                    nextButtonInfo.setVisibility(View.GONE);
                                    expandableLayout.collapse();
                                    expandPricingLayout.expand();
                                }
                                break;
                            case 2:
                                switch (slugName){
                                    case "ruya-tabirleri":
                                        getDreamInputs();
                                        break;
                                    case "yildizname":
                                        getHoroscopeInputs();
                                        break;
                                    case "su-fali":
                                        getWaterFortuneInputs();
                                        break;
                                }
                                break;
                            case 3:
                                if(isPriceSelected()) {
                                    if(containerTarot.getVisibility() == View.VISIBLE && textStaticCard.getVisibility() == View.VISIBLE){
                                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.not_enough_card_selection));
                                    }else{
                                        if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {
                                            if (isUserCreditNotEnoughForStartFortune()) {
                                                showPopupDialog(FortuneTellerDetailActivity.this, price);
                                            } else {
                                                try {
                                                    // A second progress dialog is opened here. It stays
                                                    // up until the send method's observer, or the catch
                                                    // below, dismisses it.
                                                    enableDisableSendFortuneButton();
                                                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this, getString(R.string.send_fortune_progress));

                                                    sendFortune();
                                                } catch (IOException e) {
                                                    showSendFortuneError();
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns true when any non-null stored field differs from its edit field. Null stored fields
     * never count as changes, and no stored profile means no change. The stored birth date is
     * compared with dashes turned into slashes, as bindUserInfos shows it. For example, a stored
     * job "Teacher" edited to "Engineer" gives true.
     */
    private boolean checkUserInfo(){
        if(data != null){
            return (data.getName() !=null && !data.getName().equals(edtName.getText().toString())) ||
                    (data.getEmail() != null &&!data.getEmail().equals(edtMail.getText().toString())) ||
                    (data.getProvincesName()!=null && !data.getProvincesName().equals(edtCity.getText().toString())) ||
                    (data.getOccupation()!=null && !data.getOccupation().equals(edtJob.getText().toString())) ||
                    (data.getBirthDateTR() !=null && !data.getBirthDateTR().replace("-", "/").equals(edtBirthDate.getText().toString())) ||
                    (data.getRelationshipStatusText() !=null && !data.getRelationshipStatusText().equals(edtRelationShip.getText().toString())) ||
                    (data.getGenderText() != null && !data.getGenderText().equals(edtGender.getText().toString()));

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Moves from photos to the info step only when at least two photos are shown.
            case  R.id.btn_next_step_images:
                if (isImageCountEnough()) {
                    nextStepCoffee.setVisibility(View.GONE);
                    uploadedPhotoContainer.setAnimation(animFadeIn);
                    uploadedPhotoContainer.setVisibility(View.VISIBLE);
                    expandableLayout.collapse();
                    expLayoutPersonInfo.expand();
                    setScrollPositionDown();
                }
                break;
            // Each spread tab resets selectedCount and sets maxCardCount and tarotTypeName, and
            // setTarotTabBackground then rebinds the grid with that limit.
            case R.id.text_kelt_haci:
                typeId = 1;
                maxCardCount = 10;
                selectedCount = 0;
                setTarotTabBackground();
                tarotTypeName = "celt";
                break;
            case R.id.text_iliski_acilimi:
                typeId = 2;
                maxCardCount = 7;
                selectedCount = 0;
                textSelectionTitle.setText("7");
                textStaticCard.setVisibility(View.VISIBLE);
                setTarotTabBackground();
                tarotTypeName = "relationship";
                break;
            case R.id.text_karar_acilimi:
                typeId = 3;
                // For tarot the third tab is the 7-card "decision" spread; for playing cards it is
                // the 10-card "general" spread.
                if(isTarot){
                    tarotTypeName = "decision";
                    textSelectionTitle.setText("7");
                    textStaticCard.setVisibility(View.VISIBLE);
                    maxCardCount = 7;
                    selectedCount = 0;
                    setTarotTabBackground();
                }else {
                    tarotTypeName = "general";
                    typeId = 3;
                    maxCardCount = 10;
                    selectedCount = 0;
                    textSelectionTitle.setText(R.string.tarot_selection_placeholder_text);
                    textStaticCard.setVisibility(View.VISIBLE);
                    setTarotTabBackground();
                }

                break;
            // Reachable only once the card count has enabled this button. It closes the card step
            // and opens the info step.
            case R.id.btn_next_step_tarot:
                nextButtonTarot.setVisibility(View.GONE);
                uploadedPhotoContainer.setAnimation(animFadeIn);
                uploadedPhotoContainer.setVisibility(View.VISIBLE);
                expandableLayout.collapse();
                expLayoutPersonInfo.expand();
                break;
        }

    }

    /**
     * Dispatches on the slug. Only the coffee and hand sends can throw IOException, while they
     * build their image parts.
     */
    private void sendFortune() throws IOException {
        switch (slugName){
            case "kahve-fali":
                sendCoffeeFortune();
                break;
            case "tarot-fali":
                sendTarotFortune();
                break;
            case "ruya-tabirleri":
                sendDreamFortune();
                break;
            case "yildizname":
                sendHoroscopeFortune();
                break;
            case "su-fali":
                sendWaterFortune();
                break;
            case "iskambil-fali":
                sendPlayingCardFortune();
                break;
            case "dert-ortagi":
                sendConfidantFortune();
                break;
            case "el-fali":
                sendHandFortune();
                break;
        }

    }

    /**
     * The first and second cup and the first plate go through uploadCup and uploadPlate directly.
     * The third cup and the second plate are added only when their slots show an image, and are
     * null otherwise.
     */
    private void sendCoffeeFortune() throws IOException {
        fortuneCoffeeRequest.setFortunePriceType(priceType);
        fortuneCoffeeRequest.setUserMail(data.getEmail());
        fortuneCoffeeRequest.setUserPassion(edtYourPassion.getText().toString());

        MultipartBody.Part part4 = null;
        if(imageThirdCup.getDrawable() != null) {
            part4 = uploadCup(imageThirdCup);
        }

        MultipartBody.Part part6 = null;
        if(imagePlateSecond.getDrawable() != null){
            part6 = uploadPlate(imagePlateSecond);
        }

        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendCoffeeFortune(isAgreementOk,
                        fortuneCoffeeRequest.getFortuneTellerId(),
                        getBody(fortuneCoffeeRequest.getFortuneSlugName()),
                        fortuneCoffeeRequest.getFortunePriceType(),
                        getBody(fortuneCoffeeRequest.getUserMail()),
                        getBody(fortuneCoffeeRequest.getUserPassion()),
                        uploadCup(imageFirstCup),
                        uploadCup(imageSecondCup),
                        part4,
                        uploadPlate(imagePlateFirst),
                        part6,
                        number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the picked cards as JSON array text together with the spread name.
     */
    private void sendTarotFortune(){
        fortuneCoffeeRequest.setFortunePriceType(priceType);
        fortuneCoffeeRequest.setUserMail(data.getEmail());
        fortuneCoffeeRequest.setUserPassion(edtYourPassion.getText().toString());

        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendTarotFortune(
                        fortuneCoffeeRequest.getFortuneTellerId(),
                        fortuneCoffeeRequest.getFortuneSlugName(),
                        fortuneCoffeeRequest.getFortunePriceType(),
                        fortuneCoffeeRequest.getUserMail(),
                        selectedCards.toString(),
                        tarotTypeName,
                        fortuneCoffeeRequest.getUserPassion(),
                        number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The question is read again from its field at send time. Mother, father and birth time come
     * from getHoroscopeInputs and the time picker.
     */
    private void sendHoroscopeFortune() {
        horoscopeRequest.setFortunePriceType(priceType);
        horoscopeRequest.setUserMail(data.getEmail());
        horoscopeRequest.setQuestion(edtHorosQuestions.getText().toString());

        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendHoroscopeFortune(
                        horoscopeRequest.getFortuneTellerId(),
                        horoscopeRequest.getFortuneSlugName(),
                        horoscopeRequest.getFortunePriceType(),
                        horoscopeRequest.getUserMail(),
                        horoscopeRequest.getMotherName(),
                        horoscopeRequest.getFatherName(),
                        horoscopeRequest.getBirthTime(),
                        horoscopeRequest.getQuestion(),
                        number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Playing-card send. It has the same shape as the tarot send, with selectedCards and
     * tarotTypeName as the spread.
     */
    private void sendPlayingCardFortune(){
        fortuneCoffeeRequest.setFortunePriceType(priceType);
        fortuneCoffeeRequest.setUserMail(data.getEmail());
        fortuneCoffeeRequest.setUserPassion(edtYourPassion.getText().toString());

        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendPlayingCardFortune(
                        fortuneCoffeeRequest.getFortuneTellerId(),
                        fortuneCoffeeRequest.getFortuneSlugName(),
                        fortuneCoffeeRequest.getFortunePriceType(),
                        fortuneCoffeeRequest.getUserMail(),
                        selectedCards.toString(),
                        tarotTypeName,
                        fortuneCoffeeRequest.getUserPassion(),
                        number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Water send: mother name and question only, with no father name or birth time.
     */
    private void sendWaterFortune() {
        horoscopeRequest.setFortunePriceType(priceType);
        horoscopeRequest.setUserMail(data.getEmail());
        horoscopeRequest.setQuestion(edtHorosQuestions.getText().toString());

        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendWaterFortune(
                        horoscopeRequest.getFortuneTellerId(),
                        horoscopeRequest.getFortuneSlugName(),
                        horoscopeRequest.getFortunePriceType(),
                        horoscopeRequest.getUserMail(),
                        horoscopeRequest.getMotherName(),
                        horoscopeRequest.getQuestion(),
                        number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reads the four paths stored when the photos were chosen and loads each into an off-screen
     * ImageView, so the ImageView-based upload helpers can re-encode them. All four keys must be
     * set, since new File throws on a null path; the hand next button opens the info step only
     * after all four slots show images.
     */
    private void sendHandFortune() throws IOException {

        fortuneCoffeeRequest.setUserPassion(edtYourPassion.getText().toString());

        String leftUpPath = Hawk.get("left_up_image");
        String leftAvucIciPath = Hawk.get("left_avuc_ici");
        String rightUpPath = Hawk.get("right_up_image");
        String rightAvucIciPath = Hawk.get("right_avuc_ici");

        Uri leftUpUri = Uri.fromFile(new File(leftUpPath));
        Uri leftAvucIciUri = Uri.fromFile(new File(leftAvucIciPath));
        Uri rightUpUri = Uri.fromFile(new File(rightUpPath));
        Uri rightAvucIciUri = Uri.fromFile(new File(rightAvucIciPath));

        ImageView leftUp = new ImageView(FortuneTellerDetailActivity.this);
        leftUp.setImageURI(leftUpUri);
        ImageView leftAvucIci = new ImageView(FortuneTellerDetailActivity.this);
        leftAvucIci.setImageURI(leftAvucIciUri);
        ImageView rightAvuc = new ImageView(FortuneTellerDetailActivity.this);
        rightAvuc.setImageURI(rightAvucIciUri);
        ImageView rightUp = new ImageView(FortuneTellerDetailActivity.this);
        rightUp.setImageURI(rightUpUri);

        // Left parts are sent as up then palm, and right parts as palm then up.
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(StartFortuneService.class).sendHandFortune(fortTellerId,
                getBody(slugName),
                priceType,
                getBody(data.getEmail()),
                getBody(fortuneCoffeeRequest.getUserPassion()),
                uploadLeftImage(leftUp),
                uploadLeftImage(leftAvucIci),
                uploadRightImage(rightAvuc),
                uploadRightImage(rightUp),
                number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Sends only the teller, slug, price type and number, with no form data.
     */
    private void sendConfidantFortune() {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(StartFortuneService.class).sendConfidantFortune(fortTellerId, slugName, priceType, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * dreamRequest carries the keys and texts written by the pickers and by getDreamInputs.
     */
    private void sendDreamFortune() {

        dreamRequest.setFortunePriceType(priceType);
        dreamRequest.setUserMail(data.getEmail());

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(StartFortuneService.class).sendDreamFortune(dreamRequest.getFortuneTellerId(),
                dreamRequest.getFortuneSlugName(),
                dreamRequest.getFortunePriceType(),
                dreamRequest.getUserMail(),
                dreamRequest.getDreamTime(),
                dreamRequest.getMoodAfterDream(),
                dreamRequest.getDreamingFrequency(),
                dreamRequest.getBasisElementInDream(),
                dreamRequest.getNormalMemberDream(),
                number).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new DisposableObserver<FortuneStartResponse>() {
                    @Override
                    public void onNext(FortuneStartResponse fortuneStartResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        goSummary(fortuneStartResponse);

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stores the user data from the start response as the profile, so later getUserCredit calls
     * read that response's values. It then opens the next screen and closes this one.
     */
    private void goSummary(FortuneStartResponse response) {

        Hawk.put("key_user_info", response.getUserData());

        if (priceType == 2) {
            ChatSocketActivity.start(FortuneTellerDetailActivity.this, response);
            finish();
        } else if (priceType == 3) {
            VideoSocketActivity.start(FortuneTellerDetailActivity.this, response);
            finish();
        } else {
            FortuneSummaryActivity.start(this,
                    response.getTellerName(),
                    response.getTellerImage(),
                    response.getFortuneTypeName(),
                    response.getFortuneTypeImage(),
                    response.getServicesName(),
                    response.getServicesId(),
                    number, response.getMessage());
            finish();
        }

    }


    /**
     * The left and right helpers differ only in the form field name. The image is re-encoded
     * through getUriFromImageView and getBytes, so the view must hold a bitmap drawable.
     */
    private MultipartBody.Part uploadLeftImage(ImageView imageView) throws IOException {
        InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
        return MultipartBody.Part.createFormData("HandFortuneEntity[leftHandImagesFromComputer][]", "handImage.jpg", reqFile);
    }

    private MultipartBody.Part uploadRightImage(ImageView imageView) throws IOException {
        InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
        return MultipartBody.Part.createFormData("HandFortuneEntity[rightHandImagesFromComputer][]", "handImage.jpg", reqFile);
    }

    /**
     * Returns null when the view has no image, so that part is left out. getUriFromImageView is
     * called twice here, and each call writes its own file.
     */
    private MultipartBody.Part uploadCup(ImageView imageView) throws IOException {
        MultipartBody.Part body = null;
        if (getUriFromImageView(imageView) != null && getContentResolver() != null) {
            InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
            body = MultipartBody.Part.createFormData("CoffeeFortuneEntity[cupImagesFromComputer][]", "cupImages.jpg", reqFile);
        }
        return body;
    }

    private MultipartBody.Part uploadPlate(ImageView imageView) throws IOException {
        MultipartBody.Part body = null;
        if (getUriFromImageView(imageView) != null && getContentResolver() != null) {
            InputStream is = getContentResolver().openInputStream(getUriFromImageView(imageView));
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/jpeg"), getBytes(is));
            body = MultipartBody.Part.createFormData("CoffeeFortuneEntity[cupSaucerImagesFromComputer][]", "cupSaucer.jpg", reqFile);
        }
        return body;
    }

    /**
     * Decodes the stream and, when a side exceeds 1024 px, scales it down before encoding it as
     * JPEG at quality 100. The upload helpers pass files already written at 1000 x 1000 by
     * getUriFromImageView, so those pass through unscaled. A 4000 x 3000 source would become 1024
     * x 768.
     */
    public byte[] getBytes(InputStream is) {
        Bitmap bm = BitmapFactory.decodeStream(is, null, null);

        final int bmOriginalWidth = bm.getWidth();
        final int bmOriginalHeight = bm.getHeight();

        double originalWidthToHeightRatio = 1.0 * bmOriginalWidth / bmOriginalHeight;
        double originalHeightToWidthRatio = 1.0 * bmOriginalHeight / bmOriginalWidth;

        int maxHeight = 1024;
        int maxWidth = 1024;
        bm = getScaledBitmap(bm, bmOriginalWidth, bmOriginalHeight,
                originalWidthToHeightRatio, originalHeightToWidthRatio, maxHeight, maxWidth);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        return bytes.toByteArray();
    }


    /**
     * Only images with a side above the limit are scaled: wider ones by width, taller or square
     * ones by height.
     */
    private static Bitmap getScaledBitmap(Bitmap bm, int bmOriginalWidth, int bmOriginalHeight,
                                          double originalWidthToHeightRatio, double originalHeightToWidthRatio, int maxHeight, int maxWidth) {
        if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
            if (bmOriginalWidth > bmOriginalHeight) {
                bm = scaleDimensFromWidth(bm, maxWidth, bmOriginalWidth, originalHeightToWidthRatio);
            } else {
                bm = scaleDimensFromHeight(bm, maxHeight, bmOriginalHeight, originalWidthToHeightRatio);
            }
        }
        return bm;
    }


    /**
     * The new height is the smaller of the limit and 55% of the original, and the width follows
     * the ratio. 2000 x 3000 gives min(1024, 1650) = 1024 high and 682 wide; 1000 x 1500 gives 825
     * high and 550 wide.
     */
    private static Bitmap scaleDimensFromHeight(Bitmap bm, int maxHeight, int bmOriginalHeight, double originalWidthToHeightRatio) {
        int newHeight = (int) Math.min(maxHeight, bmOriginalHeight * .55);
        int newWidth = (int) (newHeight * originalWidthToHeightRatio);
        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;
    }


    /**
     * The new width is the smaller of the limit and 75% of the original. 4000 x 3000 gives 1024 x
     * 768, and 1200 x 1100 gives 900 x 825.
     */
    private static Bitmap scaleDimensFromWidth(Bitmap bm, int maxWidth, int bmOriginalWidth, double originalHeightToWidthRatio) {

        int newWidth = (int) Math.min(maxWidth, bmOriginalWidth * .75);
        int newHeight = (int) (newWidth * originalHeightToWidthRatio);
        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;
    }


    /**
     * Wraps a text value as a form body. Null stays null.
     */
    private RequestBody getBody(String value) {
        return value != null ? RequestBody.create(MultipartBody.FORM, value) : null;
    }

    /**
     * Looks the absolute path up in the media store's images table, and a match gives a content
     * URI built from its id. An existing file with no row is inserted, and the new row's URI is
     * returned. A missing file gives null.
     */
    public Uri getUriFromFilePath(String filePath) {
        Uri uri = null;
        File imageFile = new File(filePath);
        String newFilePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{newFilePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, newFilePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Draws the view's bitmap scaled to 1000 x 1000, whatever its aspect ratio, writes it as a
     * JPEG with a random numeric name in the app's private files directory and returns a file URI.
     * Each call writes a new file. The drawable must be a BitmapDrawable. Failures are logged and
     * give null.
     */
    private Uri getUriFromImageView(ImageView imageView) {
        Uri uri = null;
        if (imageView != null && imageView.getDrawable() != null) {
            final Bitmap inImage = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (inImage != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = calculateInSampleSize(options);
                    options.inJustDecodeBounds = false;
                    Bitmap newBitmap = Bitmap.createScaledBitmap(inImage, 1000, 1000, true);
                    File file = new File(getFilesDir(), new Random().nextInt() + ".jpeg");
                    FileOutputStream out = this.openFileOutput(file.getName(), MODE_PRIVATE);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    String realPath = file.getAbsolutePath();
                    File f = new File(realPath);
                    uri = android.net.Uri.fromFile(f);
                } catch (Exception e) {
                    Log.e("Error_On_Imageview_", e.getMessage());
                }
            }
        }
        return uri;
    }

    /**
     * Opens the popup below the anchor when the anchor's top is in the upper half of the screen,
     * and above it otherwise. On a 2000 px screen, a row at y = 600 gets GRAVITY_BOTTOM. A null
     * view gives GRAVITY_TOP.
     */
    private int calculateToCenterBaseHeight(View view) {
        int gravity = EasyDialog.GRAVITY_TOP;
        if (view != null) {
            int mHeight = getResources().getDisplayMetrics().heightPixels;
            int mid = mHeight / 2;

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            if (y < mid) {
                gravity = EasyDialog.GRAVITY_BOTTOM;
            }
        }
        return gravity;
    }

    /**
     * Takes the smaller of the rounded height/1000 and width/800 ratios, then raises it until the
     * sampled pixel count is at most 1.6 million. A source 4000 wide and 3000 high gives min(3, 5)
     * = 3, and 12,000,000 / 9 ≈ 1.33 million, so the result is 3. Zero dimensions give 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > 1000 || width > 800) {

            final int heightRatio = Math.round((float) height / (float) 1000);
            final int widthRatio = Math.round((float) width / (float) 800);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = 1.6E06F;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

}
