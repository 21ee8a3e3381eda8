package com.brilavex.kahvefali.activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseImageDialog;
import com.brilavex.kahvefali.event.HandImages;
import com.brilavex.kahvefali.event.SelectedImageEvent;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneHoroscopeRequest;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsResponse;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotCardsDatum;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.RelationShipResponse;
import com.brilavex.kahvefali.model.userInfo.response.ContentResponse;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;
import org.greenrobot.eventbus.Subscribe;

// Activity that shows a fortune teller's detail page and collects the input for the chosen fortune type.
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener,
        View.OnClickListener {

    private BrilaVexApplication application;
    private Animation animFadeIn;
    private ArrayList<PlayingCardsDatum> playingCardsData;
    private TextView textSelectionTitle, textIliskiAcilimi, textKeltHaci, textKararAcilimi, typeText, selectionTitle,
            selectionStatus, cupCountText, plateCountText;
    private EditText edtHorosQuestions, edtHorosFatherName, edtHorosMotherName;
    private Button nextButtonHands, nextButtonInfo, nextStepCoffee, sendFortuneButton;
    private ArrayList<TarotCardsDatum> tarotCardsData;
    private List<String> relationshipList = new ArrayList<>();
    private String tarotTypeName, slugName;
    /**
     * priceType stays 0 until a pricing option is picked, and isPriceSelected rejects 0.
     */
    private int fortTellerId, activeBackground = R.drawable.frame_next_step_active, priceType = 0,
            activeTabBackground = R.drawable.shape_current_tarot_tab;
    private LinearLayout containerPassion;
    private RelativeLayout containerCoffee, containerTarot, horoscopeContainer, dreamContainer, handContainer,
            uploadedPersonInfoContainer;
    private FortuneDreamRequest dreamRequest;
    private FortuneHoroscopeRequest horoscopeRequest;
    private ExpandableLayout expLayoutPersonInfo, expandPricingLayout;
    private boolean isLeft = false, isUp = false;
    private FrameLayout mainLayout;
    /**
     * maxCardCount is 10 for tarot and 7 for playing cards. typeId is 1 by default and becomes 2
     * for playing cards.
     */
    int typeId = 1, maxCardCount = 10;
    private int tellingTypeId = 1;
    private ImageView typeImage, selectionImage, imageFirstCup, imageSecondCup, imageThirdCup, imagePlateFirst,
            imagePlateSecond;
    private TellerDetailListener detailListener;
    private TellingTypeListener tellingTypeListener;
    private ProfileData data;
    private boolean isTarot = true;
    private String termsOfUse;
    HashMap<String, String> relationData;
    /**
     * Only the first two paths are shown. The second slot appears only when the list has exactly
     * two entries. An empty list skips the loop, but the list is still passed to
     * savePlateImageList.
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
     * photoList must hold at least two paths, since index 1 is read unconditionally. The loop body
     * does not use i, so each pass redraws the same images. With three paths the label ends as
     * your_photos(3).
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
        imageFirstCup = (ImageView) findViewById(R.id.cup_image_one);
        imageSecondCup = (ImageView) findViewById(R.id.cup_image_two);
        imageThirdCup = (ImageView) findViewById(R.id.cup_image_three);

        imagePlateFirst = (ImageView) findViewById(R.id.plate_image_one);
        imagePlateSecond = (ImageView) findViewById(R.id.plate_image_two);
        cupCountText = (TextView) findViewById(R.id.cup_photos_count);
        plateCountText = (TextView) findViewById(R.id.plate_photos_count);

    }

    @Subscribe
    public void BindSelectedImages(SelectedImageEvent event) {

        LinearLayout selectedImagesContainer = (LinearLayout) findViewById(R.id.selected_images_container);
        LinearLayout uploadContainer = (LinearLayout) findViewById(R.id.container_upload_photo);

        selectedImagesContainer.setVisibility(View.VISIBLE);
        uploadContainer.setVisibility(View.GONE);
        // A null cup list is treated as a plate selection, so getSelectedPlatePaths() must then be
        // non-null.
        if (event.getSelectedCupPaths() != null) {
            bindCupImages(event.getSelectedCupPaths());
            // The dialog opens once at least two cup photos are chosen, which is the minimum
            // bindCupImages reads.
            if (event.getSelectedCupPaths().size() >= 2) {
                ChooseImageDialog chooseImageDialog = ChooseImageDialog.newInstance(false);
                chooseImageDialog.show(getSupportFragmentManager(), "");
            }
        } else {
            // The label carries the plate count, so two paths give your_photos(2).
            plateCountText.setText(String.format("%s(%s)", getString(R.string.your_photos),
                    String.valueOf(event.getSelectedPlatePaths().size())));
            bindPlateImages(event.getSelectedPlatePaths());
        }

        // The next step is enabled after either a cup or a plate selection.
        nextStepCoffee.setBackgroundResource(activeBackground);
        nextStepCoffee.setTextColor(ContextCompat.getColor(this, R.color.white));
        nextStepCoffee.setEnabled(true);

    }

    @Subscribe
    public void HandImageEvent(HandImages event) {

        // An empty or null path never enables the button. A non-empty path enables it only when
        // isLeft is false and isUp is true.
        if (!TextUtils.isEmpty(event.getImagePath())) {

            if (!isLeft && isUp) {
                nextButtonHands.setEnabled(true);
                nextButtonHands.setBackgroundResource(activeBackground);
                nextButtonHands.setTextColor(ContextCompat.getColor(this, R.color.white));
            }

        }
    }

    /**
     * A priceType of 0 means no pricing option is chosen. In that case a dismissible snackbar is
     * shown and false is returned.
     */
    private boolean isPriceSelected() {
        boolean isPriceSelected = true;
        if (priceType == 0) {
            SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.fortune_type_pricing));
            isPriceSelected = false;
        }

        return isPriceSelected;
    }


    private void fortuneTypeValidator() {
        // slugName must be non-null, because a switch on a null String throws
        // NullPointerException. An unmatched slug changes no views and leaves tellingTypeId,
        // maxCardCount and typeId as they were.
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
                // The birth time is always sent as this fixed value, because no field in this
                // screen collects it.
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
                isTarot = false;
                maxCardCount = 7;
                typeId = 2;
                tarotTypeName = "relationship";
                // The card list loads asynchronously. bindPlayingGrid() below runs at once with
                // the current data and runs again in onComplete with the fetched cards.
                getPlayingCards();
                setScrollToView(findViewById(R.id.fortune_type_container));
                bindPlayingGrid();
                containerPassion.setVisibility(View.VISIBLE);
                textKeltHaci.setVisibility(View.GONE);
                textIliskiAcilimi.setBackgroundResource(activeTabBackground);
                textIliskiAcilimi.setTextColor(ContextCompat.getColor(this, R.color.white));
                // The title shows 7 to match the maxCardCount of 7 set above for this type.
                textSelectionTitle.setText("7");
                textKararAcilimi.setText(getString(R.string.playing_general_title));
                tellingTypeId = 4;
                break;

            case "dert-ortagi":
                typeImage.setImageResource(R.drawable.dert);
                typeText.setText(getString(R.string.care_string));
                containerPassion.setVisibility(View.GONE);
                expLayoutPersonInfo.expand();
                // Both sections open together and the info step's next button is hidden, so
                // pricing can be reached without passing the info step.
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
                // The info step's next button is hidden here. The send button becomes the
                // next-step control for the hand photos.
                nextButtonInfo.setVisibility(View.GONE);
                handContainer.setVisibility(View.VISIBLE);
                sendFortuneButton.setText(getString(R.string.next_step));
                tellingTypeId = 6;
                break;


        }
    }

    private interface TellerDetailListener {
        void OnGetDetail(FortuneTellerDetailResponse detailResponse);
    }

    /**
     * The request carries the current tellingTypeId. That value is 1 unless fortuneTypeValidator
     * has already run and set another id for the slug, so the order of the two calls decides which
     * type is asked for.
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
                        Snackbar handedSnackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        View view = handedSnackbar.getView();
                        TextView txtv = view.findViewById(R.id.snackbar_text);
                        // Error texts can be longer than one line. Turning off single-line mode
                        // lets the snackbar wrap them instead of cutting them off.
                        txtv.setSingleLine(false);
                        handedSnackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // onNext forwards through detailListener and is delivered on the main thread. When this
        // method runs on the main thread, onNext can only run after it returns, so the listener
        // passed here is in place before any result arrives.
        detailListener(new TellerDetailListener() {
            @Override
            public void OnGetDetail(FortuneTellerDetailResponse value) {
                // A null fortune-type list forwards nothing. Otherwise every telling type of every
                // fortune type goes to tellingTypeListener one at a time.
                if (value.getFortuneTypes() != null) {
                    for (FortuneType type : value.getFortuneTypes()) {
                        for (FortuneTellingType tellingType : type.getFortuneTellingType()) {
                            tellingTypeListener.OnGetTellignType(tellingType);
                        }
                    }
                }

            }
        });


    }

    /**
     * Returns 0 when no profile is stored under "key_user_info" or its credit is null.
     */
    private int getUserCredit() {
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            // The null check on getCredit() comes before the assignment to the int, so unboxing
            // cannot fail.
            if (data != null && data.getCredit() != null) {
                credit = data.getCredit();
            }
        }
        return credit;
    }

    private void getRelationList() {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(UserInfoService.class).getRelationShips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<RelationShipResponse>() {
                    @Override
                    public void onNext(RelationShipResponse value) {
                        // The progress dialog is dismissed on both success and error, so it does
                        // not stay open after either outcome.
                        ProgressDialogUtils.getInstance().dismiss();
                        relationData = value.getData();

                        // Values are appended in HashMap iteration order, which is unspecified.
                        // Only the values go into relationshipList; the keys are kept in
                        // relationData.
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

                    // A failure leaves termsOfUse at its previous value, which is null if nothing
                    // has loaded yet.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void getTarotCards() {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app.example")
                .create(FortuneService.class).getTarotList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TarotResponse>() {
                    @Override
                    public void onNext(TarotResponse value) {

                        tarotCardsData = value.getTarotCardsData();
                        // The fetched list is also cached under "tarot_cards" for later reads
                        // through Hawk.
                        Hawk.put("tarot_cards", tarotCardsData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String error = application.getErrorMessage(e);
                        Snackbar handedSnackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        View view = handedSnackbar.getView();
                        TextView txtv = view.findViewById(R.id.snackbar_text);
                        txtv.setSingleLine(false);
                        handedSnackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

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
                        Snackbar handedSnackbar = Snackbar.make(mainLayout, error, Snackbar.LENGTH_LONG);
                        View view = handedSnackbar.getView();
                        TextView txtv = view.findViewById(R.id.snackbar_text);
                        txtv.setSingleLine(false);
                        handedSnackbar.show();
                    }

                    @Override
                    public void onComplete() {
                        playingCardsData = Hawk.get("playing_cards");
                        // This second bind uses the list that onNext just cached under
                        // "playing_cards". The bind made right after getPlayingCards() is
                        // requested runs before the response arrives and sees only what was stored
                        // earlier.
                        bindPlayingGrid();
                    }
                });
    }

    /**
     * The fields are copied into the request before validation. Any value read here is sent even
     * when validation stops.
     */
    private void getHoroscopeInputs() {
        horoscopeRequest.setMotherName(edtHorosMotherName.getText().toString());
        horoscopeRequest.setFatherName(edtHorosFatherName.getText().toString());
        horoscopeRequest.setQuestion(edtHorosQuestions.getText().toString());
        // The click listeners are set again on each call, and each call replaces the previous
        // listener.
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

        // Only the first empty field is reported, checked in this order: mother, father, question.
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

        // The info section closes and pricing opens only when all three fields are filled and
        // isInfoEdittextDone() also returns true.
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
     * Same flow as getHoroscopeInputs, but the father's name is neither read nor required.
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

        // Pricing opens only when the mother name and question are non-empty and
        // isInfoEdittextDone() returns true.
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
}
