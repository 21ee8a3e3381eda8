/*
 * Shows the screen where a user earns credit by rating the app, logging in with Facebook, inviting
 * friends or watching a rewarded video. On create and on each resume it fetches from the server
 * which gifts are used and their amounts, dims used cards and sets flags that the click handlers
 * check. Claiming a gift goes through setUsedGift, whose success stores the returned user data in
 * Hawk, refreshes the gift list and sets a flag that the next onResume turns into a congratulation
 * dialog. The Facebook path runs the login, a Graph profile request and a server call, then saves
 * a token and moves to MainActivity. Shared state lives in Hawk keys and in the static rewarded ad
 * held by HomeFragment.
 */
package com.brilavex.kahvefali.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.enums.LoginTypes;
import com.brilavex.kahvefali.fragment.HomeFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.SetGiftUsedResponse;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.model.userInfo.response.UsedGiftData;
import com.brilavex.kahvefali.model.userInfo.response.UsedGiftResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the rewarded ad so that a finished video can be claimed as a gift and a newly loaded
 * ad can re-enable the video card.
 */
public class EarnCreditActivity extends BaseActivity implements RewardedVideoAdListener {
    private FrameLayout mainLayout;
    private CardView rateUsView;
    private CardView facebookLoginView;
    private CardView inviteFriendsView;
    private CardView watchVideoView;

    private TextView appEvaluationAmountText;
    private TextView facebookLoginAmountText;
    private TextView friendInvitationAmountText;
    private TextView adWatchingAmountText;

    private BrilaVexApplication application;
    /**
     * Set to true only by getUsedGift when the server reports the gift used, and never reset here;
     * the click handlers read them to refuse a second claim.
     */
    private boolean isAppEvaluationUsed = false;
    private boolean isFacebookLoginUsed = false;
    /**
     * Raised when the video gift claim succeeds and cleared by the dialog posted from onResume, so
     * the congratulation appears once per claim.
     */
    private boolean isVideoWatched = false;
    /**
     * Whether the video card accepts a tap: true while the shared ad is loaded, false after it is
     * shown until the next load event.
     */
    private boolean isEnabled = false;

    /**
     * Receives the login activity result through onActivityResult and passes it to the callback
     * registered in fbLogin.
     */
    CallbackManager callbackManager;

    /**
     * Filled from the Graph response; userInfo is the profile saved in Hawk, and its fields feed
     * sendFacebookInfo.
     */
    private String profilePicture;
    private String userId;
    private ProfileData userInfo;

    /**
     * Set when the rate-us claim succeeds, just before the store opens, so that returning to this
     * screen shows the congratulation dialog.
     */
    private boolean isStoreClicked = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, EarnCreditActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_earn_credit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();

        // The ad is a static field shared with HomeFragment and may be null; registering here
        // routes its events to this screen's callbacks.
        if (HomeFragment.mAd != null) {
            HomeFragment.mAd.setRewardedVideoAdListener(this);
        }

        // Sets up the SDK and the callback manager before any login can start from the Facebook
        // card.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        userInfo = new ProfileData();
        bindViews();

        // The video card starts dimmed unless an ad is already loaded; onRewardedVideoAdLoaded
        // enables it later.
        if (HomeFragment.mAd != null && HomeFragment.mAd.isLoaded()) {
            Log.d(TAG, "onCreate: enable");
            setEnable(watchVideoView);
            isEnabled = true;
        } else {
            Log.d(TAG, "onCreate: disable");
            setDisable(watchVideoView);
            isEnabled = false;
        }

        bindViewClicks();
        // Loads gift amounts and used flags; until this answer arrives the flags stay false, so an
        // early tap is handled as an unused gift.
        getUsedGift();
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to the shared ad, as onPause does, before the base class resumes.
        if (HomeFragment.mAd != null) {
            HomeFragment.mAd.resume(this);
        }

        super.onResume();
        // Registers this screen as the application's current activity; onPause and onDestroy clear
        // it.
        application.setCurrentActivity(this);

        // Refetches gifts and rereads the stored credit so that a claim made while away, such as
        // the store visit, shows on return.
        getUsedGift();
        bindUserCreditData();

        // The store flag takes priority: if both flags are set, only the store dialog shows now,
        // and the video one waits for a later resume.
        if (isStoreClicked) {
            // Posting defers the dialog until the current resume work on the main thread has
            // finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EarnCreditDialog.newInstance(R.drawable.basarili_icon,
                            getString(R.string.congratulations_text),
                            getString(R.string.app_evaluation_earn_credit_info_text),
                            getString(R.string.earn_credit_dialo_close_text),
                            new EarnCreditDialog.ClosingListener() {
                                @Override
                                public void OnClose() {
                                }
                            }).show(getSupportFragmentManager(), "");

                    // Cleared only when the posted dialog runs, so one successful claim gives one
                    // dialog.
                    isStoreClicked = false;
                }
            });
        } else if (isVideoWatched) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EarnCreditDialog.newInstance(R.drawable.basarili_icon,
                            getString(R.string.congratulations_text),
                            getString(R.string.ad_watching_earn_credit_info_text),
                            getString(R.string.earn_credit_dialo_close_text),
                            new EarnCreditDialog.ClosingListener() {
                                @Override
                                public void OnClose() {
                                }
                            }).show(getSupportFragmentManager(), "");

                    isVideoWatched = false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (HomeFragment.mAd != null) {
            HomeFragment.mAd.pause(this);
        }

        super.onPause();
        // Clears the current-activity reference set in onResume.
        application.clearReferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        application.clearReferences();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login callback manager gets results, so every result from a started activity
        // goes through it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        rateUsView = findViewById(R.id.rate_us_view);
        facebookLoginView = findViewById(R.id.facebook_login_view);
        inviteFriendsView = findViewById(R.id.invite_friends_view);
        watchVideoView = findViewById(R.id.watch_video_view);

        appEvaluationAmountText = findViewById(R.id.app_evaluation_amount_text);
        facebookLoginAmountText = findViewById(R.id.facebook_login_amount_text);
        friendInvitationAmountText = findViewById(R.id.friend_invitation_amount_text);
        adWatchingAmountText = findViewById(R.id.ad_watching_amount_text);
    }

    private void bindViewClicks() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open only for a logged-in user; otherwise the tap does nothing.
                if (isUserLogin()) {
                    UserSettingsActivity.start(EarnCreditActivity.this, 2);
                }
            }
        });

        rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A used gift shows a snackbar instead of a new claim; otherwise gift 1 is
                // claimed, and the store opens only after the server accepts it.
                if (isAppEvaluationUsed)
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.earn_credit_campaigns_already_used_info_text));
                else
                    setUsedGift(1);
            }
        });

        facebookLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: a used gift is refused first, then a user already logged in is
                // told so, and only a guest starts the Facebook login.
                if (isFacebookLoginUsed)
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.earn_credit_campaigns_already_used_info_text));
                else if (isUserLogin())
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.login_with_fb_earn_credit_is_login_text));
                else
                    fbLogin();
            }
        });

        inviteFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get the membership prompt; members share the share text followed by a
                // space and their invitation link, which is empty if none is stored.
                if (!isUserLogin()) beMemberDialog();
                else {
                    String shareURL = getUserInvitationLink();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", getString(R.string.share_with_friends_text), shareURL));
                    startActivity(Intent.createChooser(intent, getString(R.string.come_your_friend)));
                }
            }
        });

        watchVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the flag and the ad's own loaded state must hold; if the flag is set but
                // the ad is not loaded, the tap does nothing.
                if (isEnabled) {
                    if (HomeFragment.mAd != null && HomeFragment.mAd.isLoaded()) {
                        HomeFragment.mAd.show();
                        // Dimmed and locked right after showing so that a second tap cannot show
                        // it again; the next load event unlocks it.
                        setDisable(watchVideoView);
                        isEnabled = false;
                    }
                } else {
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.ad_time_interval_info_text));
                }
            }
        });

        findViewById(R.id.txt_credit_packages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the package screen and closes this one.
                CreditPackageActivity.start(v.getContext(), false, false);
                EarnCreditActivity.this.finish();
            }
        });
    }

    /**
     * Runs the request on the io scheduler and applies the answer on the main thread, since it
     * touches views.
     */
    private void getUsedGift() {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.coffee-fortune.example")
                .create(UserInfoService.class)
                .getUsedGifts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UsedGiftResponse>() {
                    @Override
                    public void onNext(UsedGiftResponse value) {
                        List<UsedGiftData> usedGiftData = value.getData();

                        // Each known slug fills its amount text, with a null amount shown as 0,
                        // and unknown slugs are skipped; only the rate-us and Facebook gifts are
                        // marked used and dimmed, while the invitation and video amounts are
                        // display-only.
                        for (UsedGiftData gift : usedGiftData) {
                            switch (gift.getSlugName()) {
                                case "app-evaluation":
                                    appEvaluationAmountText.setText(gift.getAmount() == null ? "0" : String.valueOf(gift.getAmount()));

                                    if (gift.isUsed()) {
                                        isAppEvaluationUsed = true;
                                        setDisable(rateUsView);
                                    }

                                    break;
                                case "facebook-login":
                                    facebookLoginAmountText.setText(gift.getAmount() == null ? "0" : String.valueOf(gift.getAmount()));

                                    if (gift.isUsed()) {
                                        isFacebookLoginUsed = true;
                                        setDisable(facebookLoginView);
                                    }

                                    break;
                                case "friend-invitation":
                                    friendInvitationAmountText.setText(gift.getAmount() == null ? "0" : String.valueOf(gift.getAmount()));
                                    break;
                                case "ad-watching":
                                    adWatchingAmountText.setText(gift.getAmount() == null ? "0" : String.valueOf(gift.getAmount()));

                                    break;
                            }
                        }
                    }

                    // A failure leaves the texts and flags unchanged and shows nothing.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Claims gift giftId on the server; this screen sends 1 from the rate-us card and 4 from the
     * reward callback.
     */
    private void setUsedGift(final int giftId) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.coffee-fortune.example")
                .create(UserInfoService.class)
                .setGiftUsed(giftId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<SetGiftUsedResponse>() {
                    @Override
                    public void onNext(SetGiftUsedResponse value) {
                        // A false result does nothing: no flag, no store and no refresh.
                        if (value.getResult()) {
                            if (giftId == 1) {
                                // The flag is set before leaving for the store so that onResume
                                // finds it on return.
                                isStoreClicked = true;
                                openAppOnPlayStore();
                            }

                            if (giftId == 4) {
                                isVideoWatched = true;
                            }

                            // The returned user data replaces the stored profile, so the credit
                            // shown by bindUserCreditData on the next resume includes the reward.
                            Hawk.put("key_user_info", value.getUserData());
                            getUsedGift();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the application's message for the error in a long snackbar whose
                        // text may wrap onto several lines.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar mySnackbar = Snackbar.make(mainLayout,
                                errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = mySnackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setSingleLine(false);
                        mySnackbar.show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only dims the card: an animation from .35 to .35 whose result is kept after it ends. Clicks
     * still arrive, so each handler checks its own flag.
     */
    private void setDisable(CardView view) {
        AlphaAnimation alphaUp = new AlphaAnimation(.35f, .35f);
        alphaUp.setFillAfter(true);
        view.startAnimation(alphaUp);
    }

    /**
     * Undoes setDisable by replacing its kept animation with one held at full opacity.
     */
    private void setEnable(CardView view) {
        AlphaAnimation alphaUp = new AlphaAnimation(1.0f, 1.0f);
        alphaUp.setFillAfter(true);
        view.startAnimation(alphaUp);
    }

    /**
     * Reads the credit from the stored profile, not from the server.
     */
    private void bindUserCreditData() {
        int credit = getUserCredit();

        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    /**
     * Returns 0 when no profile is stored, the profile is null or its credit is null.
     */
    private int getUserCredit() {
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null)
                credit = data.getCredit();
        }
        return credit;
    }

    /**
     * False unless the key exists; sendFacebookInfo sets it to true on success.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    /**
     * Not cancelable, so the user must pick: joining goes to SplashActivity and closes this
     * screen, declining just dismisses.
     */
    private void beMemberDialog() {
        new MaterialDialog.Builder(this).content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SplashActivity.start(EarnCreditActivity.this);
                        EarnCreditActivity.this.finish();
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
     * Starts the login with profile and email permissions; the result arrives later through
     * onActivityResult, so the callback registered after the start still receives it.
     */
    public void fbLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, getFbUserData());
    }

    private FacebookCallback<LoginResult> getFbUserData() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success asks the Graph API for the user's profile with the login's access
                // token; nothing else happens until that request completes.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A failed profile request hands a null object: nothing is sent then.
                        if (object == null)
                            return;
                        Log.e("FB_DATA->", object.toString());
                        Log.e("FB_DATA->", response.toString());

                        // The raw profile is wrapped as a one-element array, which is sent to the
                        // server as social data.
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(object);

                        try {
                            // A missing id throws JSONException here, so nothing is stored or sent
                            // for that profile.
                            userId = object.getString("id");
                            userInfo.setId(userId);

                            // Builds the profile picture address from the id, asking for a 500 by
                            // 500 image.
                            profilePicture = "https://graph.facebook.com/" + userId + "/picture?width=500&height=500";
                            userInfo.setProfilePhoto(profilePicture);

                            // Optional fields are copied only when present; absent ones keep their
                            // earlier values in userInfo.
                            if (object.has("first_name")) {
                                userInfo.setName(object.getString("first_name"));
                            }

                            if (object.has("last_name")) {
                                userInfo.setLastName(object.getString("last_name"));
                            }

                            if (object.has("email")) {
                                userInfo.setEmail(object.getString("email"));
                            }

                            if (object.has("gender")) {
                                userInfo.setGender(object.getString("gender"));
                            }

                            // The display name joins the first and last name with a space, e.g.
                            // first name Ada and last name Lovelace give "Ada Lovelace".
                            String userName = userInfo.getName() + " " + userInfo.getLastName();
                            userInfo.setFirstName(userInfo.getName());

                            // The local profile and login type are stored before the server call;
                            // on success sendFacebookInfo replaces the profile with the server's
                            // copy.
                            Hawk.put("key_user_info", userInfo);
                            Hawk.put("user_login_type", LoginTypes.FB);

                            sendFacebookInfo(jsonArray, userName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Bundle parameters = new Bundle();

                // profile fields requested from the Graph API
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                // Runs in the background, and onCompleted above receives the result.
                request.executeAsync();
            }

            // A cancelled or failed login leaves the screen as it was.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        };
    }

    /**
     * Sends the profile fields, the raw data, the referral code and the id to the server, which
     * answers with a user and an access token.
     */
    private void sendFacebookInfo(JSONArray socialData, String userName) {
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.coffee-fortune.example")
                .create(UserInfoService.class)
                .sendFacebookInfo(userInfo.getEmail(), userName, userInfo.getGender(), socialData,
                        userInfo.getProfilePhoto(), 1, 0, getUserRefCode(), String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value) {
                        // Marks the user logged in and stores the server's user; saveToken then
                        // closes this screen.
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());

                        // MainActivity shows the first-login gift dialog of a Facebook login.
                        saveToken(value.getAccessToken(), value.getFirstLogin());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows a generic message, and the Facebook data stored in
                        // getFbUserData remains.
                        SnackbarUtils.getInstance().showDismissible(mainLayout, getString(R.string.an_error_occuration_info_text));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Empty when no referral code has been stored.
     */
    private String getUserRefCode() {
        return Hawk.contains("key_user_ref_code") ? Hawk.get("key_user_ref_code") : "";
    }

    /**
     * Appends a colon to the token and Base64-encodes it without line breaks, e.g. "abc" becomes
     * "abc:" and then "YWJjOg==".
     */
    private void saveToken(String oldToken, boolean isFirstLogin) {
        String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);

        Hawk.put("user_token", token);
        goHomeActivity(isFirstLogin);
    }

    /**
     * Opens the main screen with the first-login flag and closes this one.
     */
    private void goHomeActivity(boolean isFirstLogin) {
        MainActivity.start(this, isFirstLogin);
        finish();
    }

    /**
     * Returns the stored profile's invitation link, or an empty string when there is no profile or
     * no link.
     */
    private String getUserInvitationLink() {
        String friendInvitationLink = "";
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getFriendInvitationLink() != null)
                friendInvitationLink = data.getFriendInvitationLink();
        }
        return friendInvitationLink;
    }

    private void openAppOnPlayStore() {
        try {
            // Tries the store app first through its market scheme.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {// no app can open market links, fall back to the web store
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myAppLinkToMarket);
        }
    }

    /**
     * Called when the shared ad finishes loading; re-enables the video card that was locked after
     * the last show.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "An ad has loaded");
        setEnable(watchVideoView);
        isEnabled = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "An ad has opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "An ad has started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "An ad has closed");
    }

    /**
     * The reward callback itself only logs; the credit comes from claiming gift 4 on the server.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        // Formats with the configuration locale, so the amount uses that locale's number format.
        Log.d(TAG, String.format(getResources().getConfiguration().locale,
                "Received %d %s", reward.getAmount(), reward.getType()));
        setUsedGift(4);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "An ad has caused focus to leave");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        // A failed load leaves the card in its current state.
        Log.d(TAG, "An ad has failed to load");
    }
}
