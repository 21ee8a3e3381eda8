/*
 * Shows one fortune teller's profile screen, with a header, a status button, experience stars, a
 * favorite toggle, tiles for each fortune type and three tabs (about, photos, comments). onCreate
 * reads the teller id and starting tab from the launch Intent, wires the click handlers and shows
 * the stored credit. It then shows a progress dialog and starts the detail request. A successful
 * detail response starts the comments request. Either outcome of that second request calls
 * bindTellerDetails, which fills the views, dismisses the dialog and builds the tabs. The click
 * handlers read the shared fields fortuneTellerDetailResponse, status and isFavorite, so their
 * behavior depends on whether the details have arrived yet.
 */
package com.brilavex.kahvefali.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.BrilaVexPagerAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseFortuneTypeDialog;
import com.brilavex.kahvefali.event.SetTabEvent;
import com.brilavex.kahvefali.fragment.TellerCommentsFragment;
import com.brilavex.kahvefali.fragment.TellerInfoFragment;
import com.brilavex.kahvefali.fragment.TellerPhotosFragment;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.model.userInfo.response.TellerCommentsResponse;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.brilavex.kahvefali.utils.WrappingViewPager;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also implements the pager's page listener so that switching tabs scrolls the whole screen back
 * to the top.
 */
public class TellerInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private FrameLayout mainLayout;
    private ScrollView mainScroll;
    private RelativeLayout containerTopScroll;
    private Button btnUp;
    private TextView btnLookFortune;
    private CircleImageView imageScroll;
    private CircleImageView imageTeller;
    private ImageView favoriteImage;
    private TextView tellerName;
    private ImageView imgStatus;
    /**
     * Five separate star views; showStar makes exactly one of them visible for experience levels 1
     * to 5.
     */
    private ImageView oneStar, twoStar, thirdStar, fourStar, fiveStar;
    /**
     * Tiles for the fortune types, matched to type ids "1" to "8" in bindTellerDetails; tiles
     * whose type the teller lacks are dimmed.
     */
    LinearLayout containerCoffee;
    LinearLayout containerYildizname;
    LinearLayout containerTarot;
    LinearLayout containerWater;
    LinearLayout containerIskambil;
    LinearLayout containerHands;
    LinearLayout containerCare;
    LinearLayout containerDream;
    private TabLayout tabLayout;
    WrappingViewPager viewPager;

    /**
     * Filled in setUpTabs as parallel lists: index 0 about, 1 photos, 2 comments, each fragment
     * paired with the title at the same index.
     */
    public List<Fragment> fragmentList;
    public List<String> pageTitle;

    int fortTellerId;
    int tabIndex;
    /**
     * Availability from the detail response, where 0 is offline, 1 online and 2 busy. It stays 0
     * until the details are bound, so the look-fortune button shows the offline message before
     * then.
     */
    int status;

    ProgressDialog progress;
    /**
     * Kept so onDestroy can dispose the pending requests; commentsRequest is set only after the
     * detail request succeeds.
     */
    Disposable detailRequest, commentsRequest;

    FortuneTellerDetailResponse fortuneTellerDetailResponse;
    /**
     * Stays null if the comments request fails, and is passed to the comments tab even then.
     */
    TellerCommentsResponse commentResponse;
    /**
     * Starts from the server's value and is then flipped locally on each tap, without waiting for
     * the favorite request to answer.
     */
    boolean isFavorite;

    /**
     * Puts the id and tab index into the extras under "teller_id" and "tab_index", the keys
     * onCreate reads back.
     */
    public static void start(Context context, int fortTellerId, int tabIndex){
        Intent starter = new Intent(context, TellerInfoActivity.class);
        starter.putExtra("teller_id", fortTellerId);
        starter.putExtra("tab_index", tabIndex);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teller_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it SetTabEvent would
        // never be delivered.
        EventBus.getDefault().register(this);
        // With no extras, both the teller id and the tab index keep their default of 0.
        if(getIntent() != null && getIntent().getExtras() != null){
            fortTellerId = getIntent().getExtras().getInt("teller_id");
            tabIndex = getIntent().getExtras().getInt("tab_index");
        }

        bindViews();
        bindViewClicks();
        bindToolbarClicks();
        bindUserCreditData();
        // ProgressDialog.show already displays the dialog. It is dismissed in bindTellerDetails,
        // or when the detail request fails, so it stays up while that request is pending.
        progress = ProgressDialog.show(this, null, getString(R.string.progress_message), true);
        progress.show();
        // Starts the detail-then-comments chain that ends in bindTellerDetails.
        getTellerDetail();
        // Runs on the tab views that exist in the layout at this moment; the tabs added later by
        // setUpTabs are created after this call.
        changeTabsFont();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        detailRequest.dispose();
        // commentsRequest is created only inside the detail success callback, so it can still be
        // null here.
        if (commentsRequest != null)
            commentsRequest.dispose();
    }

    @Subscribe
    public void SetTabEvent(SetTabEvent event){
        viewPager.requestLayout();
        viewPager.invalidate();
    }

    private void bindViews(){
        mainLayout = findViewById(R.id.main_layout);
        mainScroll = findViewById(R.id.scroll_main);
        containerTopScroll = findViewById(R.id.container_top_scroll);
        imageScroll = findViewById(R.id.image_scroll);
        btnLookFortune = findViewById(R.id.btn_look_fortune);
        btnUp = findViewById(R.id.btn_up);
        imageTeller = findViewById(R.id.image_teller);
        favoriteImage = findViewById(R.id.favorite_image);
        tellerName = findViewById(R.id.teller_name);
        imgStatus = findViewById(R.id.img_status);
        oneStar = findViewById(R.id.one_star);
        twoStar = findViewById(R.id.two_star);
        thirdStar = findViewById(R.id.third_star);
        fourStar = findViewById(R.id.four_star);
        fiveStar = findViewById(R.id.five_star);
        containerCoffee = findViewById(R.id.container_coffee);
        containerYildizname = findViewById(R.id.container_yildizname);
        containerTarot = findViewById(R.id.container_tarot);
        containerWater = findViewById(R.id.container_water_fortune);
        containerIskambil = findViewById(R.id.container_iskambil);
        containerHands = findViewById(R.id.container_hands_fortune);
        containerCare = findViewById(R.id.container_care);
        containerDream = findViewById(R.id.container_dream);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    private void bindViewClicks(){

        btnLookFortune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than 0, 1 or 2 makes the button do nothing. Status 1 opens the
                // type chooser with the loaded teller data.
                switch (status){
                    case 0:
                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.teller_card_offline));
                        break;
                    case 1:
                        ChooseFortuneTypeDialog.getInstance(fortuneTellerDetailResponse.getId(),fortuneTellerDetailResponse.getName(), fortuneTellerDetailResponse.getProfilePhoto(), fortuneTellerDetailResponse.getFortuneTypes(),false ).show(getSupportFragmentManager(), "");
                        break;
                    case 2:
                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.teller_card_bussy));
                        break;
                    default:
                        break;
                }


            }
        });

        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the
        // scroll-to-top container is never toggled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The threshold is in pixels. For example, scrollY 501 shows the scroll-to-top
                    // container and 500 hides it.
                    if(mainScroll.getScrollY() > 500 ){
                        containerTopScroll.setVisibility(View.VISIBLE);
                    }else {
                        containerTopScroll.setVisibility(View.GONE);
                    }
                }
            });
        }

        favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the membership prompt. For logged-in users the icon and flag switch
                // at once, and the request runs in the background.
                if(isUserLogin()){
                    if(!isFavorite){
                        addFavorite(fortTellerId);
                        favoriteImage.setImageResource(R.drawable.uzman_fav_red);
                        isFavorite = true;
                    }else {
                        removeFavorite(fortTellerId);
                        favoriteImage.setImageResource(R.drawable.uzman_fav_def);
                        isFavorite = false;
                    }

                }else {
                    beMemberDialog();
                }
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindToolbarClicks(){
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, tapping the gold area does nothing.
                if(isUserLogin()){
                    UserSettingsActivity.start(TellerInfoActivity.this, 2);
                }
            }
        });
    }

    /**
     * Called from both comment callbacks and needs fortuneTellerDetailResponse to be set already.
     * It also copies the availability into the status field that the look-fortune button reads.
     */
    private void bindTellerDetails(){
        String name = fortuneTellerDetailResponse.getName();
        int starExp = fortuneTellerDetailResponse.getExperiencePoints();
        status = fortuneTellerDetailResponse.getAvailabilityStatus();

        // Any status outside 0 to 2 leaves the button and status icon as the layout defines them.
        switch (status){
            case 0:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_offline));
                btnLookFortune.setText(getString(R.string.status_offline));
                imgStatus.setImageResource(R.drawable.ic_status_offline);
                break;
            case 1:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_online));
                btnLookFortune.setText(getString(R.string.status_online));
                imgStatus.setImageResource(R.drawable.ic_status_online);
                break;
            case 2:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_busy));
                btnLookFortune.setText(getString(R.string.status_bussy));
                imgStatus.setImageResource(R.drawable.ic_status_bussy);
                break;
        }

        showStar(starExp);

        tellerName.setText(name);

        // Overwrites any local toggle with the server's value, then the icon below is set to
        // match.
        isFavorite = fortuneTellerDetailResponse.getFavorite();
        String profilePhoto = fortuneTellerDetailResponse.getProfilePhoto();

        Glide.with(this).load(profilePhoto).error(R.drawable.user_holder).into(imageTeller);
        Glide.with(this).load(profilePhoto).error(R.drawable.user_holder).into(imageScroll);

        if(isFavorite){
            favoriteImage.setImageResource(R.drawable.uzman_fav_red);
        }else {
            favoriteImage.setImageResource(R.drawable.uzman_fav_def);
        }

        // The id-to-tile mapping is not in tile order: "2" is tarot and "3" is yildizname.
        setClickableIfContain("1",containerCoffee);
        setClickableIfContain("2",containerTarot);
        setClickableIfContain("3",containerYildizname);
        setClickableIfContain("4",containerIskambil);
        setClickableIfContain("5",containerWater);
        setClickableIfContain("6",containerHands);
        setClickableIfContain("7",containerCare);
        setClickableIfContain("8",containerDream);

        // The progress dialog closes only here or in the detail error path, so if the detail
        // request fails no tabs are ever built.
        progress.dismiss();
        setUpTabs();
    }

    /**
     * Shows 0 when no profile is stored under "key_user_info" or when its credit is null.
     */
    private void bindUserCreditData(){
        int credit = 0;
        if (Hawk.contains("key_user_info")){
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null){
                credit = data.getCredit();
            }
        }
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    /**
     * A missing "user_is_login" key counts as logged out.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")){
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    private void setUpTabs(){
        fragmentList = new ArrayList<>();
        fragmentList.add(TellerInfoFragment.newInstance(fortuneTellerDetailResponse));
        fragmentList.add(TellerPhotosFragment.newInstance(fortuneTellerDetailResponse.getGalleries()));
        fragmentList.add(TellerCommentsFragment.newInstance(fortTellerId, commentResponse));

        pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.teller_about_title));
        pageTitle.add(getString(R.string.teller_photos_title));
        // The comments tab title is a format string filled with the teller's total rater count.
        pageTitle.add(String.format(Locale.getDefault(), getString(R.string.teller_comments_tab_title), fortuneTellerDetailResponse.getStatistics().getTotalRaterNumber()));

        BrilaVexPagerAdapter adapter = new BrilaVexPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle);
        viewPager.setAdapter(adapter);
        // tabIndex from the Intent picks the first page shown; the index matches fragmentList, so
        // 2 opens the comments tab.
        viewPager.setCurrentItem(tabIndex);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is added after setCurrentItem, so selecting the starting tab does not
        // trigger the scroll-to-top in onPageSelected.
        viewPager.addOnPageChangeListener(TellerInfoActivity.this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Scrolls the outer ScrollView back to the top on each tab change, so a new page is not
        // shown already scrolled.
        mainScroll.smoothScrollTo(0,0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each case shows one star view and hides the other four. For example, 3 leaves only thirdStar
     * visible. Values outside 1 to 5 leave all visibilities unchanged.
     */
    private void showStar(int experiencePoint){
        switch (experiencePoint){
            case 1:
                oneStar.setVisibility(View.VISIBLE);
                twoStar.setVisibility(View.GONE);
                thirdStar.setVisibility(View.GONE);
                fourStar.setVisibility(View.GONE);
                fiveStar.setVisibility(View.GONE);
                break;
            case 2:
                twoStar.setVisibility(View.VISIBLE);
                oneStar.setVisibility(View.GONE);
                thirdStar.setVisibility(View.GONE);
                fourStar.setVisibility(View.GONE);
                fiveStar.setVisibility(View.GONE);
                break;
            case 3:
                thirdStar.setVisibility(View.VISIBLE);
                twoStar.setVisibility(View.GONE);
                oneStar.setVisibility(View.GONE);
                fourStar.setVisibility(View.GONE);
                fiveStar.setVisibility(View.GONE);
                break;
            case 4:
                fourStar.setVisibility(View.VISIBLE);
                thirdStar.setVisibility(View.GONE);
                twoStar.setVisibility(View.GONE);
                oneStar.setVisibility(View.GONE);
                fiveStar.setVisibility(View.GONE);
                break;
            case 5:
                fiveStar.setVisibility(View.VISIBLE);
                fourStar.setVisibility(View.GONE);
                thirdStar.setVisibility(View.GONE);
                twoStar.setVisibility(View.GONE);
                oneStar.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * The dialog cannot be cancelled by back or an outside tap. The positive button opens
     * SplashActivity and closes this screen, and the negative button only dismisses it.
     */
    private void beMemberDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .positiveText(R.string.be_member).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SplashActivity.start(TellerInfoActivity.this);
                        finish();
                    }
                }).negativeText(R.string.not_be_member).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The subscription is not stored, so it is not disposed in onDestroy. The toast appears only
     * when a response arrives, since the icon was already switched by the caller.
     */
    private void addFavorite(int tellerId){
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class)
                .addFavorites(tellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse value) {
                        Toast.makeText(TellerInfoActivity.this, getString(R.string.popup_like), Toast.LENGTH_SHORT).show();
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
     * Mirrors addFavorite, calling removeFavorites and showing the unlike toast when a response
     * arrives.
     */
    private void removeFavorite(int tellerId){
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class)
                .removeFavorites(tellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse value) {
                        Toast.makeText(TellerInfoActivity.this, getString(R.string.popup_unlike), Toast.LENGTH_SHORT).show();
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
     * Fetches the teller details on the io scheduler and delivers them on the main thread, where
     * the response is stored before the comments request starts.
     */
    private void getTellerDetail(){
        detailRequest = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class)
                .getFortuneTellerDetail(fortTellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FortuneTellerDetailResponse>() {
                    @Override
                    public void onNext(FortuneTellerDetailResponse detail) {
                        fortuneTellerDetailResponse = detail;
                        // Comments are requested only after the details arrive, so
                        // bindTellerDetails always has the detail response to read.
                        getTellerComments();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is dismissed and a snackbar is shown; the
                        // views stay unfilled and status stays 0.
                        progress.dismiss();
                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.an_error_occuration_info_text));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void getTellerComments(){
        // Requests page 1 of the comments for the same teller id.
        commentsRequest = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class)
                .getTellerComments(fortTellerId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TellerCommentsResponse>() {
                    @Override
                    public void onNext(TellerCommentsResponse commentsResponse) {
                        commentResponse = commentsResponse;
                        bindTellerDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A comments failure still binds the details; the comments tab then
                        // receives whatever commentResponse holds, null on the first load.
                        bindTellerDetails();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * If the teller offers the type id, a tap opens TellerFortuneActivity with the teller data,
     * the current isFavorite value, the type id and the type name. Otherwise no listener is
     * attached here and the tile is only dimmed.
     */
    private void setClickableIfContain(final String id, LinearLayout view){
        if(isContain(id)){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = getName(id);
                    TellerFortuneActivity.start(TellerInfoActivity.this, fortTellerId ,fortuneTellerDetailResponse.getName(),
                            fortuneTellerDetailResponse.getProfilePhoto(), fortuneTellerDetailResponse.getFortuneTypes(),
                            fortuneTellerDetailResponse.getExperiencePoints(), fortuneTellerDetailResponse.getAvailabilityStatus(),
                            fortuneTellerDetailResponse.getStatistics(), fortuneTellerDetailResponse.getSpecialties(),
                            fortuneTellerDetailResponse.getFollowing(), isFavorite, id, name);
                }
            });
        }else {
            // Dim fortune types this teller does not offer
            float alpha = 0.35f;
            // Start and end alpha are the same, and fillAfter keeps the view at 0.35 after the
            // animation ends instead of snapping back to full opacity.
            AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
            alphaUp.setFillAfter(true);
            view.startAnimation(alphaUp);
        }
    }

    /**
     * Linear scan of the teller's fortune types, comparing string ids with equals; the first match
     * returns true.
     */
    private boolean isContain(String id){
        for (FortuneType fortuneType : fortuneTellerDetailResponse.getFortuneTypes()) {
            if(fortuneType.getId().equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the first type with a matching id, or null. It is called only from
     * listeners set when isContain was true, so a match exists there.
     */
    private String getName(String id){
        for (FortuneType fortuneType : fortuneTellerDetailResponse.getFortuneTypes()) {
            if(fortuneType.getId().equals(id)){
                return fortuneType.getName();
            }
        }
        return null;
    }

    /**
     * Loads the font named by a string resource from the assets/fonts folder. The TabLayout's
     * first child holds one view group per tab, and each TextView inside those gets the font.
     */
    private void changeTabsFont() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + getString(R.string.ProximaNova_Bold));
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
                }
            }
        }
    }
}
