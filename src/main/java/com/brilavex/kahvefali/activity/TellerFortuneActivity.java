/*
 * Shows one teller's profile for a single selected fortune type. Every input arrives as intent
 * extras packed by start and read in onCreate, which then binds views and click handlers, fills
 * the type-specific texts, requests the first page of comments and finally applies status, stars,
 * photo and favourite state. Fields such as status, typeId, isFollowing, isFavorite, type, next
 * and data are shared between click listeners and the RxJava callbacks, which subscribe on the io
 * scheduler and deliver on the main thread. Picking another fortune type relaunches this activity
 * with that type's id and name, carrying the current flags, and finishes the current one.
 */
package com.brilavex.kahvefali.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.CommentsListAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellingType;
import com.brilavex.kahvefali.model.forTellers.FortuneType;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.CommentData;
import com.brilavex.kahvefali.model.userInfo.response.FollowTellerResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.model.userInfo.response.Specialty;
import com.brilavex.kahvefali.model.userInfo.response.Statistic;
import com.brilavex.kahvefali.model.userInfo.response.TellerCommentsResponse;
import com.brilavex.kahvefali.network.TellerService;
import com.brilavex.kahvefali.utils.SlugNameUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screen for one teller and one fortune type; it holds the teller's data copied from the
 * launching intent and the paging state of the comments list.
 */
public class TellerFortuneActivity extends BaseActivity {

    /**
     * showStar makes one of the five star images visible for an experience value from 1 to 5.
     */
    private ImageView favoriteImage, oneStar ,twoStar, thirdStar, fourStar, fiveStar;
    private ImageView fortuneTypeImage, imgStatus;
    private TextView tellerName, btnLookFortune, btnLookFortuneScroll, fortuneTypeText,
            descriptionText, tellerFortuneStatsText, fortuneStatsText, tellerSuccessFortuneText,
            commentListTitleText, commentStatsText, moreCommentButton;
    /**
     * typeValidator switches these to their active drawables for each telling type the selected
     * fortune type offers; the rest keep their layout images.
     */
    private ImageView icVoice, icChat, icPhone, icVideo, icMail;
    /**
     * Mirrors isFollowing; its listener only sends a request when the new checked state differs
     * from that flag.
     */
    private SwitchCompat switchNotifyOnline;
    private ScrollView mainScroll;
    private CircleImageView imageScroll,imageTeller;
    private RelativeLayout containerTopScroll;
    /**
     * status is read as 0 offline, 1 online and 2 busy by the button handlers and
     * bindTellerDetails; any other value matches no case there.
     */
    private int status, starExp,fortTellerId;
    /**
     * Fortune type id of the last comments page that loaded, reused by the "more comments" button
     * so later pages use the same filter.
     */
    int type;
    /**
     * Fortune types the teller offers, taken from the extras; isContain, getName and typeValidator
     * each scan it.
     */
    List<FortuneType> fortunesTypeList;
    CommentsListAdapter adapter;
    private ListView listComments;
    SlugNameUtils slugNameUtils;
    private FrameLayout mainLayout;
    private String fortTellerName, fortTellerPhoto;
    /**
     * Local copies of the teller flags; the listeners update them and setClickableIfContain passes
     * them on when the activity is relaunched for another type.
     */
    boolean isFollowing, isFavorite;
    /**
     * Created by the follow switch listener and dismissed in both the success and error callbacks
     * of followTeller.
     */
    ProgressDialog progress;
    Statistic statistics;
    /**
     * Comments loaded so far; the adapter is built on this same list, so appending to it and
     * notifying shows the new rows.
     */
    List<CommentData> data;
    /**
     * typeId is the selected type as a string id from "1" to "8"; typeName selects the branch in
     * fortuneTypeValidator and the matching specialty description.
     */
    String typeId, typeName;
    ArrayList<Specialty> specialties;
    /**
     * Page number for the next comments request, or null once the server reports no further page.
     */
    Integer next;


    /**
     * Packs every value the screen needs into extras whose keys must match the ones read in
     * onCreate. The fortuneTypes cast needs the passed list to really be an ArrayList of
     * Parcelable items, otherwise it throws ClassCastException before the activity starts.
     */
    public static void start(Context context, int fortTellerId, String fortTellerName,
                             String fortTellerPhoto, List<FortuneType> fortuneTypes, int starExp,
                             int status, Statistic statistics, ArrayList<Specialty> specialties,
                             boolean isFollowing, boolean isFavorite, String typeId, String typeName) {
        Intent starter = new Intent(context, TellerFortuneActivity.class);
        starter.putExtra("teller_id", fortTellerId);
        starter.putExtra("key_teller_name", fortTellerName);
        starter.putExtra("key_teller_image", fortTellerPhoto);
        starter.putParcelableArrayListExtra("key_teller_types", (ArrayList<? extends Parcelable>) fortuneTypes);
        starter.putExtra("key_teller_exp_points", starExp);
        starter.putExtra("key_teller_status", status);
        starter.putExtra("key_teller_statistics", statistics);
        starter.putExtra("key_teller_specialties", specialties);
        starter.putExtra("key_teller_is_following", isFollowing);
        starter.putExtra("key_teller_is_favorite", isFavorite);
        starter.putExtra("type_id",typeId);
        starter.putExtra("type_name", typeName);

        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_teller_fortune;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras every field keeps its default, and the later binding steps rely on
        // fortunesTypeList, typeName, statistics and specialties being set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fortTellerId = getIntent().getExtras().getInt("teller_id");
            fortTellerName = getIntent().getExtras().getString("key_teller_name");
            fortTellerPhoto = getIntent().getExtras().getString("key_teller_image");
            fortunesTypeList = getIntent().getExtras().getParcelableArrayList("key_teller_types");
            typeName = getIntent().getExtras().getString("type_name");
            typeId= getIntent().getExtras().getString("type_id");
            starExp = getIntent().getExtras().getInt("key_teller_exp_points");
            status = getIntent().getExtras().getInt("key_teller_status");
            statistics = getIntent().getExtras().getParcelable("key_teller_statistics");
            specialties = getIntent().getExtras().getParcelableArrayList("key_teller_specialties");
            isFollowing = getIntent().getExtras().getBoolean("key_teller_is_following");
            isFavorite = getIntent().getExtras().getBoolean("key_teller_is_favorite");
            // The string id is parsed to an int here, so an id that is not numeric throws
            // NumberFormatException.
            slugNameUtils = new SlugNameUtils(Integer.valueOf(typeId));
        }
        // Order matters: the extras must be read before bindViews, because setClickableIfContain
        // scans fortunesTypeList, and views must be bound before fortuneTypeValidator fills them
        // and starts the first comments request. bindTellerDetails runs last, so for status 0 to 2
        // its button text replaces the text fortuneTypeValidator set.
        bindViews();
        bindUserCreditData();
        bindToolbarClicks();
        fortuneTypeValidator(typeName);
        bindTellerDetails();
    }

    private void bindViews() {

        mainScroll = findViewById(R.id.main_scroll);
        mainLayout = findViewById(R.id.main_layout);
        containerTopScroll = findViewById(R.id.container_top_scroll);
        imageScroll = findViewById(R.id.image_scroll);
        btnLookFortuneScroll = findViewById(R.id.btn_look_fortune_scroll);
        Button btnUp = findViewById(R.id.btn_up);
        imageTeller = findViewById(R.id.image_teller);
        favoriteImage = findViewById(R.id.favorite_image);
        tellerName = findViewById(R.id.teller_name);
        imgStatus = findViewById(R.id.img_status);
        oneStar = findViewById(R.id.one_star);
        twoStar = findViewById(R.id.two_star);
        thirdStar = findViewById(R.id.third_star);
        fourStar = findViewById(R.id.four_star);
        fiveStar = findViewById(R.id.five_star);
        fortuneTypeImage = findViewById(R.id.fortune_type_image);
        fortuneTypeText = findViewById(R.id.fortune_type_text);
        descriptionText = findViewById(R.id.description_text);
        btnLookFortune = findViewById(R.id.btn_look_fortune);
        tellerFortuneStatsText = findViewById(R.id.teller_looked_fortune_text);
        fortuneStatsText = findViewById(R.id.fortune_stats_text);
        icMail = findViewById(R.id.ic_mail);
        icChat = findViewById(R.id.ic_chat);
        icVoice = findViewById(R.id.ic_voice);
        icPhone = findViewById(R.id.ic_phone);
        icVideo = findViewById(R.id.ic_video);
        switchNotifyOnline =  findViewById(R.id.switch_notify_online);
        // Also fires on programmatic setChecked calls; since those pass the current isFollowing,
        // the isChecked != isFollowing test keeps them from sending a request.
        switchNotifyOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUserLogin()) {
                    if (isChecked != isFollowing) {
                        // An indeterminate dialog that stays up until the follow request returns
                        // or fails.
                        progress = ProgressDialog.show(TellerFortuneActivity.this, null, getString(R.string.progress_message), true);
                        progress.show();
                        // Checked sends value 1 (follow) and unchecked sends 0 (unfollow), which
                        // followTeller also uses to choose its message.
                        if (isChecked == true) {
                            followTeller(fortTellerId, 1);
                        } else {
                            followTeller(fortTellerId, 0);
                        }
                    }
                } else {
                    beMemberDialog();
                }
            }
        });
        tellerSuccessFortuneText = findViewById(R.id.teller_success_fortune_text);
        commentListTitleText = findViewById(R.id.comment_list_title_text);
        commentStatsText = findViewById(R.id.comment_stats_text);
        listComments = findViewById(R.id.list_comments);
        moreCommentButton = findViewById(R.id.more_comment_button);
        // Loads page next of the last loaded type and appends it; when next is null the tap does
        // nothing.
        moreCommentButton.setOnClickListener(v -> {
            if (next != null) {
                getTellerFilteredComments(type, next);
            }
        });
        final LinearLayout containerCoffee = findViewById(R.id.container_coffee);
        final LinearLayout containerYildizname = findViewById(R.id.container_yildizname);
        final LinearLayout containerTarot = findViewById(R.id.container_tarot);
        final LinearLayout containerWater = findViewById(R.id.container_water_fortune);
        final LinearLayout containerIskambil = findViewById(R.id.container_iskambil);
        final LinearLayout container_hands_fortune = findViewById(R.id.container_hands_fortune);
        final LinearLayout container_care = findViewById(R.id.container_care);
        final LinearLayout container_dream = findViewById(R.id.container_dream);
        // Same handling as btnLookFortune. Offline and busy show a message, online opens the
        // detail screen, and a status outside 0 to 2 does nothing.
        btnLookFortuneScroll.setOnClickListener(v -> {
            if (isUserLogin()) {
                switch (status) {
                    case 0:
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.teller_card_offline));
                        break;
                    case 1:
                        boolean isTarot = false;
                        // Only type id "2" is flagged as tarot for the detail screen.
                        if(typeId.equals("2")){
                         isTarot = true;
                     }

                        String slugName = slugNameUtils.getSlugName();
                        Log.d("slugname",slugName);
                        FortuneTellerDetailActivity.start(TellerFortuneActivity.this, fortTellerId,  fortTellerName,  fortTellerPhoto, fortunesTypeList,slugName , isTarot);
                        break;
                    case 2:
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.teller_card_bussy));
                        break;
                }

            } else {
                beMemberDialog();
            }
        });
        btnUp.setOnClickListener(view -> mainScroll.fullScroll(ScrollView.FOCUS_UP));
        // The scroll listener needs API 23; on older versions it is never attached, so
        // containerTopScroll keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Past 500 px of vertical scroll the compact header with the second photo and
                    // button appears; back at or under 500 it is removed from layout.
                    if (mainScroll.getScrollY() > 500) {
                        containerTopScroll.setVisibility(View.VISIBLE);
                    } else {
                        containerTopScroll.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The icon and isFavorite flip at once, without waiting for the server reply; the request
        // only shows a toast when it answers.
        favoriteImage.setOnClickListener(v -> {
            if (isUserLogin()) {
                if (isFavorite == false) {
                    addFavorite(fortTellerId);
                    favoriteImage.setImageResource(R.drawable.uzman_fav_red);
                    isFavorite = true;
                } else {
                    removeFavorite(fortTellerId);
                    favoriteImage.setImageResource(R.drawable.uzman_fav_def);
                    isFavorite = false;
                }
            } else {
                beMemberDialog();
            }
        });

        btnLookFortune.setOnClickListener(v -> {
            if (isUserLogin()) {
                switch (status) {
                    case 0:
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.teller_card_offline));
                        break;
                    case 1:
                         boolean isTarot = false;
                        if(typeId.equals("2")){
                            isTarot = true;
                        }

                        String slugName = slugNameUtils.getSlugName();
                        Log.d("slugname",slugName);
                        FortuneTellerDetailActivity.start(TellerFortuneActivity.this, fortTellerId,  fortTellerName,  fortTellerPhoto, fortunesTypeList, slugName, isTarot);
                        break;
                    case 2:
                        SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.teller_card_bussy));
                        break;
                }
            } else {
                beMemberDialog();
            }
        });

        this.findViewById(R.id.back_button).setOnClickListener(v -> finish());

        // Ids "1" to "8" are the same type ids that fortuneTypeValidator maps from names, so each
        // container relaunches the screen for its own type.
        setClickableIfContain("1", containerCoffee);
        setClickableIfContain("2", containerTarot);
        setClickableIfContain("3", containerYildizname);
        setClickableIfContain("4", containerIskambil);
        setClickableIfContain("5", containerWater);
        setClickableIfContain("6", container_hands_fortune);
        setClickableIfContain("7", container_care);
        setClickableIfContain("8", container_dream);

    }

    /**
     * Shows the stored profile credit in the header, falling back to 0 when no profile is saved or
     * its credit is null.
     */
    private void bindUserCreditData(){
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null) {
                credit = data.getCredit();
            }
        }
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    /**
     * The gold container opens UserSettingsActivity with 2 only for logged-in users; for guests
     * the tap does nothing.
     */
    private void bindToolbarClicks(){
        findViewById(R.id.container_gold).setOnClickListener(v -> {
            if (isUserLogin()){
                UserSettingsActivity.start(this,2);
            }
        });
    }

    private void bindTellerDetails(){
        // This triggers the switch listener, but with isChecked equal to isFollowing no request is
        // sent.
        switchNotifyOnline.setChecked(isFollowing);
        switch (status) {
            case 0:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_offline));
                btnLookFortuneScroll.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_offline));
                btnLookFortune.setText(getString(R.string.status_offline));
                btnLookFortuneScroll.setText(getString(R.string.status_offline));
                imgStatus.setImageResource(R.drawable.ic_status_offline);
                break;
            case 1:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_online));
                btnLookFortuneScroll.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_online));
                btnLookFortune.setText(getString(R.string.status_online));
                btnLookFortuneScroll.setText(getString(R.string.status_online));
                imgStatus.setImageResource(R.drawable.ic_status_online);
                break;
            case 2:
                btnLookFortune.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_busy));
                btnLookFortuneScroll.setBackground(ContextCompat.getDrawable(this, R.drawable.frame_fortune_button_busy));
                btnLookFortune.setText(getString(R.string.status_bussy));
                btnLookFortuneScroll.setText(getString(R.string.status_bussy));
                imgStatus.setImageResource(R.drawable.ic_status_bussy);
                break;
        }

            showStar(starExp);

        tellerName.setText(fortTellerName);
        // The same photo is loaded into the main avatar and the scroll header avatar, each falling
        // back to user_holder on error.
        Glide.with(this).load(fortTellerPhoto).error(R.drawable.user_holder).into(imageTeller);
        Glide.with(this).load(fortTellerPhoto).error(R.drawable.user_holder).into(imageScroll);

        if(isFavorite){
            favoriteImage.setImageResource(R.drawable.uzman_fav_red);
        } else {
            favoriteImage.setImageResource(R.drawable.uzman_fav_def);
        }
        // When no specialty name equals typeName the description is null and the TextView shows
        // nothing.
        descriptionText.setText(getFortuneTypeDescription(typeName));
        // The "%%" prints a literal percent sign before the value, so rating points of 87 appear
        // as "%87".
        tellerSuccessFortuneText.setText(String.format("%%%s", String.valueOf(statistics.getRatingPoints())));
    }

    /**
     * Sends the follow value for the teller. When the result flag is set it shows an opened or
     * closed message, takes the server's following flag when the response carries one, and sets
     * the switch to isFollowing, which does not resend since they now match. When the result flag
     * is not set, or the call fails, isFollowing stays as it was while the switch stays where the
     * user left it.
     */
    private void followTeller(int tellerId, int value) {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-backend.example").create(TellerService.class).followTeller(tellerId, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<FollowTellerResponse>() {
                    @Override
                    public void onNext(FollowTellerResponse followTellerResponse) {
                        if(followTellerResponse.isResult()){
                            if (value == 1) {
                                SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.popup_notification_open));
                            } else {
                                SnackbarUtils.getInstance().showDismissible(mainLayout,getString(R.string.popup_notification_close));
                            }
                            if (followTellerResponse.getTellerDetail() != null && followTellerResponse.getTellerDetail().getFollowing() != null) {
                                isFollowing = followTellerResponse.getTellerDetail().getFollowing();
                            }
                            switchNotifyOnline.setChecked(isFollowing);
                        }
                        // Dismissed whether or not the result flag is set, so the dialog never
                        // outlives a response.
                        progress.dismiss();
                    }
                    @Override
                    public void onError(Throwable e) {
                        progress.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows exactly one star image for values 1 to 5; for example 3 shows thirdStar and hides the
     * other four. Any other value leaves all five as the layout set them.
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
     * Shows the "liked" toast for any response that arrives, without checking its content; a
     * failed call shows nothing.
     */
    private void addFavorite(int fortTellerId) {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-backend.example").create(TellerService.class).addFavorites(fortTellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        Toast.makeText(TellerFortuneActivity.this, getString(R.string.popup_like),Toast.LENGTH_SHORT).show();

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
     * Mirror of addFavorite: any response shows the "unliked" toast and a failure shows nothing.
     */
    private void removeFavorite(int fortTellerId) {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-backend.example").create(TellerService.class).removeFavorites(fortTellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        Toast.makeText(TellerFortuneActivity.this,getString(R.string.popup_unlike),Toast.LENGTH_SHORT).show();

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
     * Fetches one page of this teller's comments filtered by the int type id (which hides the
     * String typeId field here). A page that arrives while data exists and the list has an adapter
     * is appended; otherwise the list is replaced with a new adapter. For example, page 1 with
     * next "2" stores next = 2, and a tap on "more" then appends page 2.
     */
    private void getTellerFilteredComments(int typeId, int page) {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.teller-backend.example").create(TellerService.class).getTellerFilteredComments(fortTellerId, typeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TellerCommentsResponse>() {
                    @Override
                    public void onNext(TellerCommentsResponse value) {
                       // Stored only after a successful response, so "more" keeps using the type
                       // whose page actually loaded.
                       type = typeId;
                        if (value.getNext() != null) {
                            next = Integer.parseInt(value.getNext());
                        } else {
                            next = null;
                            // Once the server sends no next page the "more" button is removed and
                            // stays hidden for this activity instance.
                            moreCommentButton.setVisibility(View.GONE);
                        }

                        if (data != null && listComments.getAdapter() != null) {
                            data.addAll(value.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            data = value.getData();
                            adapter = new CommentsListAdapter(TellerFortuneActivity.this, data);
                            listComments.setAdapter(adapter);
                            // Only a fresh first page scrolls the screen back to the top; appended
                            // pages keep the current position.
                            if (page == 1) {
                                mainScroll.smoothScrollTo(0, 0);
                            }

                        }
                        // The list sits inside a ScrollView, so its height is set to fit every row
                        // instead of scrolling on its own.
                        setListViewHeightBasedOnChildren(listComments);

                        // Counts the comments loaded so far, not the server total; two pages of 10
                        // show "(20)".
                        commentStatsText.setText(String.format(getResources().getConfiguration().locale, "(%d)", data.size()));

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
     * For a type the teller offers, a tap relaunches this screen with that type's id and name plus
     * the current flags, then finishes this instance so the two do not stack. Otherwise no click
     * listener is attached.
     */
    private void setClickableIfContain(String id, LinearLayout view) {
        if (isContain(id)) {
            view.setOnClickListener(v -> {
                String name = getName(id);
                TellerFortuneActivity.start(this, fortTellerId, fortTellerName,
                        fortTellerPhoto, fortunesTypeList, starExp, status, statistics, specialties, isFollowing, isFavorite, id, name);
                this.finish();
            });
        } else {
            // Dim fortune types this teller doesn't offer
            float alpha = .35f;
            // Running from 0.35 to 0.35 with fillAfter keeps the view drawn at 35% opacity after
            // the animation ends, without changing the view's own alpha property.
            AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
            alphaUp.setFillAfter(true);
            view.startAnimation(alphaUp);
        }
    }

    /**
     * Linear scan comparing the string ids exactly, so "1" matches only an id of exactly "1".
     */
    private boolean isContain(String id) {
        for (FortuneType typ : fortunesTypeList) {
            if (typ.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching type's name, or null when none matches; setClickableIfContain
     * only calls it after isContain found the id.
     */
    private String getName(String id) {
        for (FortuneType typ : fortunesTypeList) {
            if (typ.getId().equals(id)) {
                return typ.getName();
            }
        }
        return null;
    }

    /**
     * Maps the display name to its type id from 1 to 8, activates that type's contact icons,
     * requests comment page 1 and fills the type image and texts. Names must match exactly,
     * including Turkish letters; an unknown name matches no case, so nothing is filled or loaded,
     * and a null name throws NullPointerException from the string switch.
     */
    private void fortuneTypeValidator(String typeName) {
        switch (typeName) {
            case "Kahve Falı":
                typeValidator(1);
                getTellerFilteredComments(1, 1);
                fortuneTypeImage.setImageResource(R.drawable.ic_coffe_icon);
                fortuneTypeText.setText(getString(R.string.coffee_fortune_type));
                btnLookFortune.setText(String.format("%s %s", typeName , getString(R.string.look_fortune_text)));
                fortuneStatsText.setText(String.format("%s %s", typeName, getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", typeName, getString(R.string.looked_text)));
                // The statistic key is the same type id as a string.
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("1"));
                break;
            case "Tarot Falı":
                typeValidator(2);
                getTellerFilteredComments(2, 1);
                fortuneTypeImage.setImageResource(R.drawable.tarot);
                fortuneTypeText.setText(getString(R.string.tarot_string_dialog));
                btnLookFortune.setText(String.format("%s %s", typeName, getString(R.string.look_fortune_text)));
                fortuneStatsText.setText(String.format("%s %s", typeName, getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", typeName, getString(R.string.looked_text)));
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("2"));
                break;
            case "Yıldızname":
                typeValidator(3);
                getTellerFilteredComments(3, 1);
                fortuneTypeImage.setImageResource(R.drawable.kitap);
                fortuneTypeText.setText(getString(R.string.starts_string));
                // This type and the last two build their titles from their own string resources
                // instead of typeName.
                btnLookFortune.setText(String.format("%s %s", getString(R.string.star_fortune_string),getString(R.string.look_fortune_text)));
                fortuneStatsText.setText(String.format("%s %s", getString(R.string.star_fortune_string), getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", getString(R.string.star_fortune_string), getString(R.string.looked_text)));
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("3"));
                break;
            case "İskambil Falı":
                typeValidator(4);
                getTellerFilteredComments(4, 1);
                fortuneTypeImage.setImageResource(R.drawable.iskambil);
                fortuneTypeText.setText(getString(R.string.iskambil));
                btnLookFortune.setText(String.format("%s %s", typeName , getString(R.string.look_fortune_text)));
                fortuneStatsText.setText(String.format("%s %s",typeName, getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", typeName, getString(R.string.looked_text)));
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("4"));
                break;
            case "Su Falı":
                typeValidator(5);
                getTellerFilteredComments(5, 1);
                fortuneTypeImage.setImageResource(R.drawable.su);
                fortuneTypeText.setText(getString(R.string.water_string));
                btnLookFortune.setText(String.format("%s %s", typeName, getString(R.string.look_fortune_text)));
                fortuneStatsText.setText(String.format("%s %s", typeName, getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", typeName, getString(R.string.looked_text)));
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("5"));
                break;
            case "El Falı":
                typeValidator(6);
                getTellerFilteredComments(6, 1);
                fortuneTypeImage.setImageResource(R.drawable.el);
                fortuneTypeText.setText(getString(R.string.hand_string));
                btnLookFortune.setText(String.format("%s %s", typeName, getString(R.string.look_fortune_text)) );
                fortuneStatsText.setText(String.format("%s %s", typeName, getString(R.string.teller_looked_fortune)));
                commentListTitleText.setText(String.format("%s %s", typeName, getString(R.string.looked_text)));
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("6"));
                break;
            case "Dert Ortağı":
                typeValidator(7);
                getTellerFilteredComments(7, 1);
                fortuneTypeImage.setImageResource(R.drawable.dert);
                fortuneTypeText.setText(getString(R.string.care_string));
                btnLookFortune.setText(getString(R.string.confidant_button_title));
                fortuneStatsText.setText(String.format("%s %s", getString(R.string.care_text), getString(R.string.teller_listened_fortune)));
                commentListTitleText.setText(R.string.shared_care_member_text);
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("7"));
                break;
            case "Rüya Tabirleri":
                typeValidator(8);
                getTellerFilteredComments(8, 1);
                fortuneTypeImage.setImageResource(R.drawable.ruya);
                fortuneTypeText.setText(getString(R.string.dream_string));
                btnLookFortune.setText(getString(R.string.button_title_dream));
                fortuneStatsText.setText(String.format("%s %s", getString(R.string.dream_text), getString(R.string.teller_commented_fortune)));
                commentListTitleText.setText(R.string.telled_dream_member_text);
                tellerFortuneStatsText.setText(getFortuneTypeStatistic("8"));
                break;
        }
    }

    /**
     * Returns the description of the first specialty whose name equals the type name, or null when
     * none does.
     */
    private String getFortuneTypeDescription(String fortuneTypeName){
        for (Specialty typ : specialties) {
            if (typ.getName().equals(fortuneTypeName)) {
                return typ.getDescription();
            }
        }
        return null;
    }

    /**
     * Looks up the read count by string type id; for a missing key String.valueOf receives a null
     * Integer and returns the text "null".
     */
    private String getFortuneTypeStatistic(String fortuneType){
        Map<String, Integer> totalReadFortuneStatics = statistics.getTotalReadFortuneStatics();
        return String.valueOf(totalReadFortuneStatics.get(fortuneType));
    }

    /**
     * Finds the first offered type whose id parses to typeId and marks an icon active for each
     * telling-type slug it lists, for example "sohbet" activates icChat. Unlisted slugs are
     * ignored, and icons are only ever switched to active here, never back.
     */
    private void typeValidator(int typeId) {
        for (FortuneType type : fortunesTypeList) {
            Integer id = Integer.valueOf(type.getId());
            if (id.equals(typeId)) {
                List<FortuneTellingType> fortuneTellingType = type.getFortuneTellingType();
                for (FortuneTellingType tellingType : fortuneTellingType) {
                    switch (tellingType.getSlugName()) {
                        case "yazili":
                            icMail.setImageResource(R.drawable.ic_mail_active);
                            break;
                        case "sohbet":
                            icChat.setImageResource(R.drawable.ic_chat_active);
                            break;
                        case "goruntulu":
                            icVideo.setImageResource(R.drawable.ic_video_active);
                            break;
                        case "telefon-ile":
                            icPhone.setImageResource(R.drawable.ic_phone_active);
                            break;
                        case "sesli":
                            icVoice.setImageResource(R.drawable.ic_voice_active);
                            break;
                    }
                }
                // Stops at the first matching type, so a duplicated id never contributes icons
                // twice.
                break;
            }
        }
    }
    /**
     * False unless the stored login flag exists and is true.
     */
    private boolean isUserLogin() {
        boolean isLogin = false;
        if (Hawk.contains("user_is_login")) {
            isLogin = Hawk.get("user_is_login");
        }
        return isLogin;
    }

    /**
     * A non-cancelable prompt, so the user must choose: the positive button opens SplashActivity
     * and finishes this screen, the negative one only closes the dialog.
     */
    private void beMemberDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SplashActivity.start(TellerFortuneActivity.this);
                        TellerFortuneActivity.this.finish();
                    }
                })
                .negativeText(R.string.not_be_member)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Sets the list's height to the sum of its rows so that, inside a ScrollView, every row is
     * visible. Each row is built fresh with no recycled view, measured at exactly the list's
     * current width with unbounded height, and one divider height is added per gap. For example,
     * three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                // Measuring needs layout params on the row, so match-width and wrap-height params
                // are set first.
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
                Log.d("Item height", "" + listItem.getMeasuredHeight());
            }
        }
        int totalDividersHeight = listView.getDividerHeight() * (adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + totalDividersHeight;
        listView.setLayoutParams(params);
    }

}
