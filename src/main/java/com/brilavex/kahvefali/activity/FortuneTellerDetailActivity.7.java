package com.brilavex.kahvefali.activity;

import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.fortune.request.FortuneCoffeeRequest;
import com.brilavex.kahvefali.model.fortune.request.FortuneHoroscopeRequest;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.request.UserInfoPost;
import com.brilavex.kahvefali.model.userInfo.response.ProfileUpdateResponse;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;
import okhttp3.MultipartBody;
import org.json.JSONObject;

/**
 * Screen that gathers the user's profile, a pricing choice and the inputs for one fortune type
 * (chosen by slugName), then starts that fortune on the server. It handles its own clicks and
 * expansion updates.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    private EditText edtName, edtMail, edtJob, edtHorosQuestions, edtYourPassion;
    private TextView edtBirthDate, edtGender, edtRelationShip, edtCity;
    private Button nextButtonInfo, nextStepCoffee, nextButtonTarot;
    private ImageView imageFirstCup, imageSecondCup, imageThirdCup, imagePlateFirst, imagePlateSecond;
    private int priceType = 0;
    int typeId = 1;
    private ArrayList<JSONObject> selectedCards;
    private boolean isAgreementOk = false;
    HashMap<String, String> relationData, genderData;
    private Animation animFadeIn;
    private boolean isEditButtonClicked = false;
    private UserInfoPost userInfoPost;
    private TextView textSelectionTitle, textStaticCard;
    private RelativeLayout uploadedPersonInfoContainer, uploadedPhotoContainer, containerTarot;
    /**
     * Defaults match the celt tab (typeId 1, 10 cards). Every tarot tab click resets selectedCount
     * to 0.
     */
    int maxCardCount = 10, selectedCount = 0;
    private FrameLayout mainLayout;
    private ExpandableLayout expandableLayout, expLayoutPersonInfo, expandPricingLayout;
    private boolean isTarot = true;
    private String tarotTypeName, slugName, number = "";
    private int countryIndex = 215;
    private FortuneCoffeeRequest fortuneCoffeeRequest;
    private FortuneHoroscopeRequest horoscopeRequest;
    private BrilaVexApplication application;
    private ProfileData data;

    /**
     * Saves the form to the user's profile, then continues by afterDoingType. 1 finishes the
     * person-info step, 2 collects slug-specific inputs, 3 validates and starts the fortune. Any
     * other value only saves the profile.
     */
    private void updateUserInfo(final int afterDoingType){
        userInfoPost.setMail(edtMail.getText().toString());
        userInfoPost.setName(edtName.getText().toString());
        userInfoPost.setOccupation(edtJob.getText().toString());
        userInfoPost.setBirthDate(convertDate(edtBirthDate.getText().toString()));

        // The gender map is read from Hawk on first use if it was not already set.
        if (genderData == null) {
            genderData = Hawk.get("key_gender_data");
        }

        // Turns the displayed gender text back into its key. If no value matches, the gender
        // already on userInfoPost is kept. If two keys share the same text, the last one in
        // HashMap order wins.
        for (Map.Entry e : genderData.entrySet()) {
            if(e.getValue().equals(edtGender.getText().toString())){
                userInfoPost.setGender((String) e.getKey());
            }
        }

        // Same reverse lookup for relationship status. The same no-match and duplicate rules
        // apply.
        for (Map.Entry e : relationData.entrySet()) {
            if(e.getValue().equals(edtRelationShip.getText().toString())){
                userInfoPost.setRelationShip((String) e.getKey());
            }
        }

        // This dialog is dismissed in onNext or onError below, or, for case 3, by the send
        // method's observer.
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
                        // The server's copy becomes the reference for checkUserInfo and the source
                        // of the e-mail in every send method. Sending only starts from here, so it
                        // always uses the profile just saved.
                        data = value.getProfileData();
                        Hawk.put("key_user_info", value.getProfileData());
                        ProgressDialogUtils.getInstance().dismiss();
                        // The profile now matches the form, so edit mode is left.
                        isEditButtonClicked = false;
                        switch (afterDoingType){
                            case 1:
                                // A visible static-card label means the card selection is not
                                // finished. The person-info step stays open and the user is asked
                                // to pick cards.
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
                            // Only these three slugs have an extra input step. Other slugs do
                            // nothing here.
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
                            // Checks run in this order: price, card selection, info fields, phone
                            // number, credit. A later check is only reached if every earlier one
                            // passed.
                            case 3:
                                if(isPriceSelected()) {
                                    if(containerTarot.getVisibility() == View.VISIBLE && textStaticCard.getVisibility() == View.VISIBLE){
                                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.not_enough_card_selection));
                                    }else{
                                        if (isInfoEdittextDone() && checkPhoneNumberIfPhoneType()) {
                                            // With too little credit a popup is shown instead and
                                            // nothing is sent.
                                            if (isUserCreditNotEnoughForStartFortune()) {
                                                showPopupDialog(FortuneTellerDetailActivity.this, getUserCredit());
                                            } else {
                                                try {
                                                    // A second progress dialog is opened here. It stays
                                                    // up until the send method's observer dismisses it.
                                                    enableDisableSendFortuneButton();
                                                    ProgressDialogUtils.getInstance().show(FortuneTellerDetailActivity.this, getString(R.string.send_fortune_progress));

                                                    sendFortune();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    // The shared error handler: close the dialog and show the application's
                    // message for the throwable.
                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();
                        String message = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG);
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        // Long server messages can wrap instead of being cut to a single line.
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * True when any field the saved profile has a value for differs from the form. Null profile
     * fields never count as changed. With no saved profile the result is always false.
     */
    private boolean checkUserInfo(){
        if(data != null){
            return (data.getName() !=null && !data.getName().equals(edtName.getText().toString())) ||
                    (data.getEmail() != null &&!data.getEmail().equals(edtMail.getText().toString())) ||
                    (data.getProvincesName()!=null && !data.getProvincesName().equals(edtCity.getText().toString())) ||
                    (data.getOccupation()!=null && !data.getOccupation().equals(edtJob.getText().toString())) ||
                    (data.getBirthDateTR() !=null && !data.getBirthDateTR().equals(edtBirthDate.getText().toString())) ||
                    (data.getRelationshipStatusText() !=null && !data.getRelationshipStatusText().equals(edtRelationShip.getText().toString())) ||
                    (data.getGenderText() != null && !data.getGenderText().equals(edtGender.getText().toString()));

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Moving past the photo step requires enough images. Once that passes, the photo
            // summary is shown and the person-info section is opened.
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
            // Each tarot tab sets its type id, card limit and type name, and resets the selected
            // count. A tab switch therefore always starts card selection from zero.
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
            // With isTarot the third tab is the 7-card "decision" spread. Otherwise it is the
            // 10-card "general" spread.
            case R.id.text_karar_acilimi:
                typeId = 3;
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
            // Unlike the coffee step, this step has no card-count gate before the person-info
            // section opens.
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
     * Sends the request for the current slug. An unknown slug sends nothing.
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
     * The first and second cup and the first plate are always uploaded. The third cup and the
     * second plate are only built when their ImageView holds a drawable, and are passed as null
     * otherwise.
     */
    private void sendCoffeeFortune() throws IOException {
        fortuneCoffeeRequest.setFortunePriceType(priceType);
        // The e-mail comes from the saved profile rather than the edit field. The two are the same
        // right after a successful update.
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
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * selectedCards is sent as ArrayList.toString() of JSONObjects, which gives JSON array text.
     * For example, two cards become "[{...}, {...}]". tarotTypeName names the spread chosen by the
     * tab click.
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
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses horoscopeRequest. The question is read from the form now, while mother name, father
     * name and birth time must already be set on the request.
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
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same fields as the tarot request, including selectedCards and tarotTypeName, but
     * calls the playing-card endpoint.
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
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shares horoscopeRequest and the question field with the horoscope path. Only the mother name
     * is sent, without father name or birth time.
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
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
