/*
 * Runs the home screen: eight tiles open the teller screen with a category number, and one of five
 * promotion cards is shown at a time. The candidate card ids 1 to 5 live in banners. setBanners
 * fills that list from login and campaign flags kept in Hawk, showRandomBanner picks one id, and
 * removeBanner drops an id once its reward is used. A rewarded video ad held in the static mAd
 * reports back through the listener methods here, and each one that is ready adds id 5. Rewards go
 * to the server through setUsedGift, which sets isStoreClicked or isVideoWatched; onResume then
 * shows the matching dialog and replaces the card.
 */
package com.brilavex.kahvefali.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.CreditPackageActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.TellerTabActivity;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseFragment;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.SetGiftUsedResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class HomeFragment extends BaseFragment implements RewardedVideoAdListener
{
    private FrameLayout mainLayout;

    private LinearLayout containerCoffee, containerTarot, containerStars, containerPlayingCard, containerWater, containerHand, containerCare, containerDream;

    private CardView bannerFirstReading, bannerFacebook, bannerAppEvaluation, bannerFriendInvitation, bannerWatchVideo;

    /**
     * Static, so every HomeFragment shares one ad object; whichever listener was set on it last
     * receives its callbacks.
     */
    public static RewardedVideoAd mAd;

    /**
     * Set by setUsedGift after a successful gift 1 call. onResume reads it and clears it when the
     * user comes back from the store.
     */
    private boolean isStoreClicked = false;
    /**
     * Set after a successful gift 4 call; onResume consumes it once to show the reward dialog.
     */
    private boolean isVideoWatched = false;

    private Random randomGenerator = new Random();

    /**
     * Card ids eligible for random display, numbered as in showRandomBanner's cases; an id added
     * twice is twice as likely to be picked.
     */
    private ArrayList<Integer> banners = new ArrayList<>();

    public static HomeFragment newInstance()
    {
        return new HomeFragment();
    }

    @Override
    public int setLayoutId()
    {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // The ad is requested before setBanners runs, so if it is already loaded, id 5 enters
        // banners ahead of the other ids.
        mAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        bindViews(view);
        bindViewsClick(view);
        setBanners();
    }

    /**
     * Decides which cards are candidates. Logged out gives ids 1 and 2. Logged in with the
     * first-reading flag false shows the first-reading card directly, and no random pick happens.
     * Logged in with that flag true adds id 4, plus id 3 while the app-evaluation flag is stored
     * and false, then picks one. Flags true and false thus give banners [4, 3], plus 5 if an ad is
     * ready.
     */
    private void setBanners()
    {
        if (isUserLogin())
        {
            if (Hawk.contains("key_user_first_reading"))
            {
                boolean isCampaignFirstReadingUsed = Hawk.get("key_user_first_reading");
                if (!isCampaignFirstReadingUsed)
                {
                    bannerFirstReading.setVisibility(View.VISIBLE);
                }
                else
                {
                    banners.add(4);

                    if (Hawk.contains("key_user_app_evaluation"))
                    {
                        boolean isAppEvaluationUsed = Hawk.get("key_user_app_evaluation");
                        if (!isAppEvaluationUsed) banners.add(3);
                    }

                    showRandomBanner();
                }
            }
            else
            {
                // User info not stored yet; retry later
                Handler handler = new Handler();
                // The method re-runs itself every two seconds, with no retry limit, until the
                // stored data holds the first-reading flag.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setBanners();
                    }
                }, 2000);
            }
        }
        else
        {
            banners.add(1);
            banners.add(2);

            showRandomBanner();
        }
    }

    /**
     * Linear search for the index of the first matching id.
     */
    private int getBannerPosition(int id)
    {
        for (int i = 0; i < banners.size(); i++)
        {
            if (banners.get(i) == id) return i;
        }
        return 0;
    }

    /**
     * With banners [4, 3, 5] and a random index of 2, case 5 shows only the video card and hides
     * the other four. An empty list sends control back to setBanners to refill it.
     */
    private void showRandomBanner()
    {
        if (banners.size() > 0)
        {
            int showRandomBannerId = getRandomBanner();

            Log.d(TAG, "showRandomBannerId: " + showRandomBannerId);

            // Each case makes exactly one card visible; an id outside 1 to 5 leaves the cards as
            // they were.
            switch (showRandomBannerId)
            {
                case 1: // FIRST_READING
                    bannerFirstReading.setVisibility(View.VISIBLE);
                    bannerFacebook.setVisibility(View.GONE);
                    bannerAppEvaluation.setVisibility(View.GONE);
                    bannerFriendInvitation.setVisibility(View.GONE);
                    bannerWatchVideo.setVisibility(View.GONE);
                    break;

                case 2: // FACEBOOK
                    bannerFirstReading.setVisibility(View.GONE);
                    bannerFacebook.setVisibility(View.VISIBLE);
                    bannerAppEvaluation.setVisibility(View.GONE);
                    bannerFriendInvitation.setVisibility(View.GONE);
                    bannerWatchVideo.setVisibility(View.GONE);
                    break;

                case 3: // APP_EVALUATION
                    bannerFirstReading.setVisibility(View.GONE);
                    bannerFacebook.setVisibility(View.GONE);
                    bannerAppEvaluation.setVisibility(View.VISIBLE);
                    bannerFriendInvitation.setVisibility(View.GONE);
                    bannerWatchVideo.setVisibility(View.GONE);
                    break;

                case 4: // FRIEND_INVITATION
                    bannerFirstReading.setVisibility(View.GONE);
                    bannerFacebook.setVisibility(View.GONE);
                    bannerAppEvaluation.setVisibility(View.GONE);
                    bannerFriendInvitation.setVisibility(View.VISIBLE);
                    bannerWatchVideo.setVisibility(View.GONE);
                    break;

                case 5: // WATCH_VIDEO
                    bannerFirstReading.setVisibility(View.GONE);
                    bannerFacebook.setVisibility(View.GONE);
                    bannerAppEvaluation.setVisibility(View.GONE);
                    bannerFriendInvitation.setVisibility(View.GONE);
                    bannerWatchVideo.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else
        {
            setBanners();
        }
    }

    /**
     * nextInt(size) gives an index from 0 to size minus 1 with equal chance, so with two ids each
     * shows half the time. Callers must keep the list non-empty, because nextInt rejects a bound
     * of 0.
     */
    private int getRandomBanner()
    {
        int randomIndex = randomGenerator.nextInt(banners.size());
        return banners.get(randomIndex);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // EarnCreditActivity takes over the shared ad's listener; home takes it back on return.
        mAd.setRewardedVideoAdListener(this);
        // Every return to home deletes the stored image keys, so any screen reading them
        // afterwards finds them absent.
        clearImageCache();

        // At most one branch runs per resume; if both flags are set the store branch wins, and
        // isVideoWatched waits for the next resume.
        if (isStoreClicked)
        {
            removeBanner(3);
            showRandomBanner();
            EarnCreditDialog.newInstance(R.drawable.basarili_icon, getString(R.string.congratulations_text), getString(R.string.app_evaluation_earn_credit_info_text), getString(R.string.earn_credit_dialo_close_text), new EarnCreditDialog.ClosingListener()
            {
                @Override
                public void OnClose()
                {

                }
            }).show(getActivity().getSupportFragmentManager(), "");

            // Cleared after the dialog is shown, so coming back to home again does not repeat it.
            isStoreClicked = false;
        }
        else if (isVideoWatched)
        {
            removeBanner(5);
            showRandomBanner();
            EarnCreditDialog.newInstance(R.drawable.basarili_icon, getString(R.string.congratulations_text), getString(R.string.ad_watching_earn_credit_info_text), getString(R.string.earn_credit_dialo_close_text), new EarnCreditDialog.ClosingListener()
            {
                @Override
                public void OnClose()
                {

                }
            }).show(getActivity().getSupportFragmentManager(), "");

            isVideoWatched = false;
        }
    }

    /**
     * Drops a used reward from the random pool; both callers call showRandomBanner right after, so
     * the next card comes from what remains.
     */
    private void removeBanner(int bannerId)
    {
        // getBannerPosition returns a position, and 0 for an id that is gone (5 is removed again on the
        // resume after a video), so an absent id removes nothing.
        if (banners.contains(bannerId)) banners.remove(getBannerPosition(bannerId));
        // Only ids 1, 3 and 5 have a card hidden here; any other id only loses its list entry.
        if (bannerId == 1) bannerFirstReading.setVisibility(View.GONE);
        if (bannerId == 3) bannerAppEvaluation.setVisibility(View.GONE);
        else if (bannerId == 5) bannerWatchVideo.setVisibility(View.GONE);
    }

    /**
     * Must run before bindViewsClick and setBanners, which use these fields.
     */
    private void bindViews(View view)
    {
        mainLayout = view.findViewById(R.id.main_layout);

        containerCoffee = view.findViewById(R.id.container_coffee);
        containerTarot = view.findViewById(R.id.container_tarot);
        containerStars = view.findViewById(R.id.container_starts);
        containerPlayingCard = view.findViewById(R.id.container_iskambil);
        containerWater = view.findViewById(R.id.container_water_fortune);
        containerHand = view.findViewById(R.id.container_hands_fortune);
        containerCare = view.findViewById(R.id.container_care);
        containerDream = view.findViewById(R.id.container_dream);

        bannerFirstReading = view.findViewById(R.id.banner_first_reading);
        bannerFacebook = view.findViewById(R.id.banner_facebook);
        bannerAppEvaluation = view.findViewById(R.id.banner_app_evaluation);
        bannerFriendInvitation = view.findViewById(R.id.banner_friend_invitation);
        bannerWatchVideo = view.findViewById(R.id.banner_watch_video);
    }

    /**
     * The eight tiles pass category numbers 1 to 8 to TellerTabActivity in the order coffee,
     * tarot, stars, playing card, water, hand, care, dream.
     */
    private void bindViewsClick(final View view)
    {
        containerCoffee.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TellerTabActivity.start(view.getContext(), 1);
            }
        });

        containerTarot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 2);
            }
        });

        containerStars.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 3);
            }
        });

        containerPlayingCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 4);
            }
        });

        containerWater.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 5);
            }
        });

        containerHand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 6);
            }
        });

        containerCare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 7);
            }
        });

        containerDream.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TellerTabActivity.start(view.getContext(), 8);
            }
        });

        bannerFirstReading.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Logged-out users get the sign-up prompt; logged-in users go to the credit
                // packages screen, and the hosting activity is closed.
                if (!isUserLogin())
                {
                    beMemberDialog();
                }
                else
                {
                    CreditPackageActivity.start(getActivity(), true, false);
                    if (getActivity() != null) getActivity().finish();
                }
            }
        });

        bannerFacebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This card only shows a message; no credit call is made from here.
                SnackbarUtils.getInstance().showDismissible(mainLayout, HomeFragment.this.getString(R.string.login_with_fb_earn_credit_is_login_text));
            }
        });

        bannerAppEvaluation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The app-evaluation card uses gift id 1, a numbering separate from the card ids;
                // the store opens only after the server accepts it.
                setUsedGift(1);
            }
        });

        bannerFriendInvitation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String shareURL = getUserInvitationLink();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, HomeFragment.this.getResources().getString(R.string.app_name));
                // When no invitation link is stored, the shared text is the lead message followed
                // by a space and nothing else.
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", HomeFragment.this.getString(R.string.share_with_friends_text), shareURL));
                startActivity(Intent.createChooser(sendIntent, HomeFragment.this.getString(R.string.come_your_friend)));
            }
        });

        bannerWatchVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a loaded ad the user only gets a message; no new load is started here.
                if (mAd.isLoaded())
                {
                    mAd.show();
                }
                else
                {
                    SnackbarUtils.getInstance().showDismissible(mainLayout, HomeFragment.this.getString(R.string.ad_time_interval_info_text));
                }
            }
        });
    }

    /**
     * Returns false when the login key was never written.
     */
    private boolean isUserLogin()
    {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")) isUserLogin = Hawk.get("user_is_login");
        return isUserLogin;
    }

    /**
     * Falls back to an empty link when user info is absent, is null or has no link.
     */
    private String getUserInvitationLink()
    {
        String friendInvitationLink = "";

        if (Hawk.contains("key_user_info"))
        {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getFriendInvitationLink() != null) friendInvitationLink = data.getFriendInvitationLink();
        }

        return friendInvitationLink;
    }

    /**
     * Does nothing once the fragment is detached. The dialog can't be cancelled by back or an
     * outside tap, so the user must choose: sign up opens SplashActivity and closes this activity,
     * while decline just dismisses.
     */
    private void beMemberDialog()
    {
        if (getContext() == null || getActivity() == null) return;
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(getContext(), R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        SplashActivity.start(getContext());
                        getActivity().finish();
                    }
                })
                .negativeText(R.string.not_be_member)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void clearImageCache()
    {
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
     * Reports a used gift to the server on an IO thread and handles the reply on the main thread,
     * where views, flags and activities can be touched. Only a true result has effects: gift 1
     * opens the store and gift 4 marks the video as watched. A false result or an error changes
     * nothing apart from a log line.
     */
    private void setUsedGift(final int giftId)
    {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-service.example").create(UserInfoService.class).setGiftUsed(giftId)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<SetGiftUsedResponse>()
        {
            @Override
            public void onNext(SetGiftUsedResponse value)
            {
                if (value.getResult())
                {
                    if (giftId == 1 && isAdded())
                    {
                        // The flag is set before the store opens, so onResume sees it when the
                        // user returns. A user who has left home meanwhile gets no store.
                        isStoreClicked = true;
                        openAppOnPlayStore();
                    }

                    if (giftId == 4)
                    {
                        isVideoWatched = true;
                    }

                    // Stored for any accepted gift id, so later reads of key_user_info, such as
                    // getUserInvitationLink, see the server's latest data.
                    Hawk.put("key_user_info", value.getUserData());
                }
            }

            @Override
            public void onError(Throwable e)
            {
                Log.d("onError", e.getMessage());
            }

            @Override
            public void onComplete() { }

        });
    }

    /**
     * Tries the store app's market scheme first. When no activity can handle it, startActivity
     * throws ActivityNotFoundException and the web store page opens instead.
     */
    private void openAppOnPlayStore()
    {
        try
        {
            Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);

        }
        catch (ActivityNotFoundException e)
        {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    /**
     * Requests a new ad only when none is loaded. An already loaded shared ad means the video card
     * can be offered at once, so id 5 is added for logged-in users.
     */
    private void loadRewardedVideoAd()
    {
        if (!mAd.isLoaded())
        {
            AdRequest.Builder builder = new AdRequest.Builder();

            mAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", builder.build());
        }
        else
        {
            if (!banners.contains(5) && isUserLogin())
            {
                banners.add(5);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        Log.d(TAG, "An ad has loaded");

        // As in loadRewardedVideoAd, id 5 is added for logged-in users and only once.
        if (!banners.contains(5) && isUserLogin()) banners.add(5);
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        Log.d(TAG, "An ad has opened");
    }

    @Override
    public void onRewardedVideoStarted()
    {
        Log.d(TAG, "An ad has started");
    }

    /**
     * The video card is retired after any close, rewarded or not, and another candidate is shown.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        Log.d(TAG, "An ad has closed");

        removeBanner(5);

        showRandomBanner();
    }

    /**
     * The reward is only recorded here, through setUsedGift(4); the dialog comes on a later
     * onResume, once the server has accepted it and isVideoWatched is set.
     */
    @Override
    public void onRewarded(RewardItem reward)
    {
        Log.d(TAG, String.format(Locale.getDefault(), "Received %d %s", reward.getAmount(), reward.getType()));

        setUsedGift(4);
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        Log.d(TAG, "An ad has caused focus to leave");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        Log.d(TAG, "An ad has failed to load");
    }
}
