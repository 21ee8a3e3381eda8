package com.brilavex.kahvefali.activity;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseHandImage;
import com.brilavex.kahvefali.dialog.ChooseImageDialog;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.fortune.request.FortuneDreamRequest;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;
import io.reactivex.observers.DefaultObserver;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Screen for one teller's detail. It walks the user through tarot or playing-card selection, hand
 * or cup photos, the dream form and pricing. The tab index typeId, selectedCount and isTarot
 * together decide which grid is bound and when the next button turns on.
 */
public class FortuneTellerDetailActivity extends BaseActivity implements ExpandableLayout.OnExpansionUpdateListener, View.OnClickListener {

    private FrameLayout mainLayout;

    private CircleImageView tellerImage;

    private TextView tellerName;

    private TextView textSelectionTitle;

    private TextView textStaticCard;

    private Button nextButtonTarot;

    private Button nextStepCoffee;

    private Button nextButtonInfo;

    private LinearLayout containerLeftHands;

    private LinearLayout containerRightHands;

    private ImageView imageLeftUp;

    private ImageView imageLeftAvucIci;

    private ImageView handRightPalm;

    private ImageView handRightUp;

    private TextView textLeftHand;

    private TextView textRightHand;

    private TextView textKeltHaci;

    private TextView textIliskiAcilimi;

    private TextView textKararAcilimi;

    private TextView textHeader;

    private ImageView imageFirstCup;

    private ImageView imageSecondCup;

    private ImageView imageThirdCup;

    private ImageView imagePlateFirst;

    private ImageView imagePlateSecond;

    private ExpandableLayout expLayoutPersonInfo;

    private RelativeLayout uploadedPersonInfoContainer;

    private ExpandableLayout expandPricingLayout;

    private ScrollView scrollView;

    private EditText edtName;

    private EditText edtMail;

    private TextView edtGender;

    private EditText edtJob;

    private TextView edtRelationShip;

    private TextView edtBirthDate;

    private TextView edtCity;

    private EditText edtYourPassion;

    private TextView edtDreamMood;

    private TextView edtDreamTime;

    private TextView edtDreamFrequency;

    private EditText edtDreamBasisElement;

    private EditText edtDreamDescription;

    private Animation animFadeIn;

    private FortuneDreamRequest dreamRequest;

    private int activeBackground = R.drawable.frame_next_step_active;
    private int passiveBackground = R.drawable.frame_next_step_passive;

    /**
     * Each holds one callback; the setters below replace any earlier one rather than adding to it.
     */
    private TellerDetailListener detailListener;
    private TellingTypeListener tellingTypeListener;
    private RxPermissions rxPermissions;
    private boolean isCupPhotos = true;

    private int activeTabBackground = R.drawable.shape_current_tarot_tab;
    private int passiveTabBackground = R.drawable.shape_default_tarot_tab;

    /**
     * Tab index: 1, 2 or 3 for tarot spreads, and 1 (left) or 2 (right) for hand tabs. Starts on
     * the first tab.
     */
    int typeId = 1;

    /**
     * Number of cards picked so far. It is compared for exact equality with 7 or 10, so it must
     * not skip past those values.
     */
    int selectedCount = 0;

    private boolean isTarot = true;

    private interface TellerDetailListener {
        void OnGetDetail(FortuneTellerDetailResponse fortuneTellingDetail);
    }

    private interface TellingTypeListener {
        void OnGetTellignType(FortuneTellingType fortuneTellingType);
    }

    private void detailListener(TellerDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    private void tellingTypeListener(TellingTypeListener tellingTypeListener) {
        this.tellingTypeListener = tellingTypeListener;
    }

    /**
     * Glide caches with DiskCacheStrategy.ALL, so reopening the same teller photo can be served
     * from disk.
     */
    private void setTellerDetail(String tellerName, String tellerPhoto) {
        this.tellerName.setText(tellerName);
        Glide.with(this)
                .load(tellerPhoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(tellerImage);
    }

    /**
     * Only typeId 1 and 2 change anything here; any other value leaves the hand tabs as they are.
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
     * Tab 1 always binds the tarot grid, resets the title and shows the static card text. Tabs 2
     * and 3 pick the tarot or playing grid from isTarot and leave the title unchanged. Any other
     * typeId does nothing.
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
     * The new Handler() binds to the calling thread's looper, so this must be called on the main
     * thread. The 300 ms delay runs fullScroll after the layout changes made just before, so it
     * scrolls to the new bottom.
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
     * Posted to the ScrollView so getBottom() is read after layout. Before layout it is 0 and the
     * scroll would go to the top.
     */
    private void setScrollToView(final View view) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getBottom());
            }
        });
    }


    /**
     * Both arguments are View visibility constants, e.g. (VISIBLE, GONE) shows only the left-hand
     * container.
     */
    private void setContainerVisibility(int opened, int nextOpened) {
        containerLeftHands.setVisibility(opened);
        containerRightHands.setVisibility(nextOpened);
    }

    /**
     * isForUp picks the target. false loads into imageLeftAvucIci under "left_avuc_ici"; true
     * loads into imageLeftUp under "left_up_image". The stored path outlives this screen in Hawk.
     */
    private void openHandLeftCamera(boolean isImageFetch, boolean isForUp) {
        // A new RxPermissions is created on every call, replacing the field.
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        ChooseHandImage.newInstance(new ChooseHandImage.ImageListener() {
                            @Override
                            public void OnGetImage(String image) {
                                if (!isForUp) {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(imageLeftAvucIci);
                                    Hawk.put("left_avuc_ici", image);
                                } else {
                                    Glide.with(FortuneTellerDetailActivity.this).load(image).into(imageLeftUp);
                                    Hawk.put("left_up_image", image);
                                }
                            }
                        }, isImageFetch, isForUp).show(getSupportFragmentManager(), "");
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
     * Mirrors openHandLeftCamera for the right hand. Palm images go to "right_avuc_ici",
     * back-of-hand images to "right_up_image".
     */
    private void openHandRightCamera(boolean isImageFetch, boolean isForUp) {
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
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
                        }, isImageFetch, isForUp).show(getSupportFragmentManager(), "");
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
     * Opens the cup/plate chooser; isCupPhotos is read when the permission result arrives, not
     * when this is called.
     */
    private void openGalleryCamera() {
        rxPermissions = new RxPermissions(FortuneTellerDetailActivity.this);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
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
     * The message is built as total text, price and prompt joined by spaces. With totalPrice 50 it
     * reads "<total_text> 50 <ask_credit_buy>".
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
                        // Goes to credit purchase. This screen stays open underneath.
                        CreditPackageActivity.start(context, false, true);
                    }
                }).show();

    }

    /**
     * Tarot rule: tabs 2 and 3 need exactly 7 cards and every other tab needs exactly 10. Reaching
     * the count enables the button, swaps the title and scrolls down. Any other count disables it
     * again.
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
     * Playing-card rule differs from tarot: only tab 2 needs 7 cards, and tabs 1 and 3 both need
     * 10.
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
     * Fields are checked in this fixed order and only the first empty one is reported and focused.
     * Text that is only spaces counts as filled, because isEmpty checks length only.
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

    /**
     * Same rule as the info check: spaces alone count as an answer.
     */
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
     * The two free-text inputs are copied into dreamRequest before validation, so the request
     * holds them even when a later check fails.
     */
    private void getDreamInputs() {
        dreamRequest.setBasisElementInDream(edtDreamBasisElement.getText().toString());
        dreamRequest.setNormalMemberDream(edtDreamDescription.getText().toString());

        // This chain shows one message, for the first empty field only. The three picker fields
        // get no focus because they are TextViews filled elsewhere.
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


        // All five conditions are repeated here so that the personal-info check and pricing run
        // only when every dream field is filled. If a dream field is empty, isInfoEdittextDone is
        // not called and shows no second message.
        if (edtDreamMood.getText().toString().length() > 0 &&
                edtDreamTime.getText().toString().length() > 0 &&
                edtDreamFrequency.getText().toString().length() > 0 &&
                !TextUtils.isEmpty(dreamRequest.getBasisElementInDream()) &&
                !TextUtils.isEmpty(dreamRequest.getNormalMemberDream())) {

            if (isInfoEdittextDone()) {
                uploadedPersonInfoContainer.setAnimation(animFadeIn);
                uploadedPersonInfoContainer.setVisibility(View.VISIBLE);
                // Collapsing the info form and expanding pricing moves the user to the next step.
                // They stay in this state until the layout is expanded again.
                expLayoutPersonInfo.collapse();

                //gizlenicek
                nextButtonInfo.setVisibility(View.GONE);

                expandPricingLayout.expand();
            }
        }

    }

    /**
     * Counts only leading filled slots. Cups stop at the first empty ImageView, and plates do the
     * same. Example: first and third cup set with the second empty gives 1, not 2. One cup plus
     * one plate gives 2 and passes.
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
     * Removes every stored cup and plate selection key, so a new photo round starts with nothing
     * from the last one.
     */
    private void clearImageChache() {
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

    /**
     * The contains check skips deleting a key that is absent.
     */
    private void deleteCardCache() {
        if (Hawk.contains("tarot_cards")) {
            Hawk.delete("tarot_cards");
        }
    }


    /**
     * Replaces the whole stored cup list; nothing is merged with an earlier list.
     */
    private void saveCupImageList(ArrayList<String> selectedImages) {
        Hawk.put("key_image_list", selectedImages);
    }

    private void savePlateImageList(ArrayList<String> selectedImages) {
        Hawk.put("key_image_plate_list", selectedImages);
    }

    /**
     * Needed by OnExpansionUpdateListener. No state, including COLLAPSED, triggers any action
     * here.
     */
    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {

        switch (state) {
            case ExpandableLayout.State.COLLAPSED:
                break;
        }
    }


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
                        // The cache is cleared before the chooser opens, so the dialog cannot pick
                        // up images from an earlier selection.
                        clearImageChache();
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
                        // finish() only schedules the activity's end, so dismissing the dialog
                        // afterwards still runs.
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
                        // Opens user settings with argument 2 and closes this screen, so going
                        // back does not return here.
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
}
