/*
 * Shows credit packages and runs an in-app purchase through the Play Billing client, then reports
 * each consumed purchase to the backend so the stored user profile and credit balance are updated.
 * A package tap first asks the server for an app transaction id, which is kept in Hawk; only then
 * does the billing flow launch. Results come back through onPurchasesUpdated, which consumes each
 * purchase and maps its SKU to a package id and price for buyPackage. The profile in Hawk under
 * "key_user_info" is shared state: it drives the credit header, the back-press logic and the
 * invitation link. Flags set from intent extras and purchase results decide whether leaving goes
 * to MainActivity, simply finishes, or first shows an invite dialog.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.dialog.FriendsInviteDialog;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.BuyPackageResponse;
import com.brilavex.kahvefali.model.userInfo.response.CreatePaymentTransactionResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Registered as its own PurchasesUpdatedListener when the billing client is built, so every
 * billing flow result arrives in onPurchasesUpdated.
 */
public class CreditPackageActivity extends BaseActivity implements PurchasesUpdatedListener {

    private FrameLayout mainLayout;
    private Button closeButtonCredit;
    private RelativeLayout firstFortuneView;
    private CardView smallGoldsView;
    private CardView goldInHandsView;
    private CardView goldMontainView;
    private CardView altinKesesiView;
    private CardView altinSandigiView;
    private CardView buyukHazineView;

    /**
     * Read from the "key_first_reading" extra; while true, leaving the screen starts MainActivity,
     * and it is cleared before that so MainActivity is started only once.
     */
    private boolean isFromCampaign = false;
    /**
     * Read from the "key_after_close" extra; when true, closing the earn-credit dialog also
     * finishes this activity.
     */
    private boolean afterClose = false;
    /**
     * Filled from Hawk just before buyPackage sends it; keeps its previous value, initially 0, if
     * the key is absent.
     */
    private int appTransactionId;
    private BrilaVexApplication application;
    private BillingClient mBillingClient;
    /**
     * Set once a purchase is consumed; after that, a back press leaves without showing the invite
     * dialog.
     */
    private boolean isAnyBuy = false;
    /**
     * Set when the invite dialog is shown, so the next back press exits instead of showing it
     * again.
     */
    private boolean isDialogShowed = false;
    /**
     * Held only in this instance and set after the server confirms the campaign purchase; it
     * blocks a second campaign tap with a snackbar.
     */
    private boolean isFirstCampaignUsed = false;

    /**
     * Both flags travel as intent extras and are read back in onCreate under the same keys.
     */
    public static void start(Context context, boolean isFirstReading, boolean afterClose) {
        Intent starter = new Intent(context, CreditPackageActivity.class);
        starter.putExtra("key_first_reading", isFirstReading);
        starter.putExtra("key_after_close", afterClose);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Any shown dialog or completed purchase exits at once. Otherwise a guest always gets the
        // invite dialog. A logged-in user with more than 150 credits exits. A user with 150 or
        // fewer sees the invite dialog only until its "never" flag is stored. Example: with 150
        // credits and no flag the dialog appears; with 151 the screen closes.
        if (!isDialogShowed) {
            if (!isAnyBuy) {
                if (isUserLogin()) {
                    if (getUserCredit() <= 150) {
                        // Defaults to false, so the invite dialog is shown until onClose or
                        // inviteFriends stores true.
                        if (Hawk.get("key_invite_popup_never", false)) {
                            if (isFromCampaign) {
                                isFromCampaign = false;
                                MainActivity.start(this, false);
                                finish();
                            } else {
                                finish();
                            }
                        } else {
                            FriendsInviteDialog.newInstance(new FriendsInviteDialog.ClosingListener() {
                                @Override
                                public void onClose() {
                                    Log.d(TAG, "onClose: ");
                                    // Dismissing or inviting both stop future invite popups;
                                    // remindMeLater leaves the flag unset and finishes instead.
                                    Hawk.put("key_invite_popup_never", true);
                                }

                                @Override
                                public void inviteFriends() {
                                    Log.d(TAG, "inviteFriends: ");
                                    Hawk.put("key_invite_popup_never", true);
                                    if (!isUserLogin()) {
                                        beMemberDialog();
                                    } else {
                                        // An empty link is possible when no profile is stored,
                                        // giving share text that ends with a single space.
                                        String shareURL = getUserInvitationLink();
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("text/plain");
                                        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                        share.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", getString(R.string.share_with_friends_text), shareURL));
                                        startActivity(Intent.createChooser(share, getString(R.string.come_your_friend)));
                                    }
                                }

                                @Override
                                public void remindMeLater() {
                                    Log.d(TAG, "remindMeLater: ");
                                    finish();
                                }
                            }).show(getSupportFragmentManager(), "");
                            // Set right after show, so a second back press while or after the
                            // dialog is up takes the exit branch.
                            isDialogShowed = true;
                        }
                    } else {
                        if (isFromCampaign) {
                            isFromCampaign = false;
                            MainActivity.start(this, false);
                            finish();
                        } else {
                            finish();
                        }
                    }
                } else {
                    // The guest version sets no "never" flag, so a guest sees this dialog on every
                    // first back press.
                    FriendsInviteDialog.newInstance(new FriendsInviteDialog.ClosingListener() {
                        @Override
                        public void onClose() {
                            Log.d(TAG, "onClose: ");
                        }

                        @Override
                        public void inviteFriends() {
                            Log.d(TAG, "inviteFriends: ");
                            // The login state is checked again here, so for a guest this branch
                            // opens the be-member dialog rather than sharing.
                            if (!isUserLogin()) {
                                beMemberDialog();
                            } else {
                                String shareURL = getUserInvitationLink();
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                share.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", getString(R.string.share_with_friends_text), shareURL));
                                startActivity(Intent.createChooser(share, getString(R.string.come_your_friend)));
                            }
                        }

                        @Override
                        public void remindMeLater() {
                            Log.d(TAG, "remindMeLater: ");
                            finish();
                        }
                    }).show(getSupportFragmentManager(), "");
                    isDialogShowed = true;
                }
            } else {
                if (isFromCampaign) {
                    isFromCampaign = false;
                    MainActivity.start(this, false);
                    finish();
                } else {
                    finish();
                }
            }
        } else {
            if (isFromCampaign) {
                isFromCampaign = false;
                MainActivity.start(this, false);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_credit_packages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the resume and pause handlers can register and clear this activity with the
        // application object.
        application = (BrilaVexApplication) getApplicationContext();
        isAnyBuy = false;
        // Extras are absent when the activity is not started through start(); both flags then stay
        // false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isFromCampaign = getIntent().getExtras().getBoolean("key_first_reading", false);
            afterClose = getIntent().getExtras().getBoolean("key_after_close", false);
        }
        bindViews();
        bindViewClicks();
        // Campaign entry locks package taps before the automatic purchase starts.
        if (isFromCampaign) {
            enableDisableClicks(false);
        }
        // Hides the first-fortune offer only for a logged-in user whose stored flag is true; a
        // missing key leaves it visible.
        if (isUserLogin() && Hawk.contains("key_user_first_reading")) {
            boolean isUserFirstReading = Hawk.get("key_user_first_reading");
            if (isUserFirstReading) {
                firstFortuneView.setVisibility(View.GONE);
            }
        }
        // The listener passed here is this activity, which is what routes launchBillingFlow
        // results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Package views are enabled only once the billing setup reports OK; any other code
                // or a later disconnect disables them and shows a toast.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    enableOrDisableButtons(true);
                } else {
                    Toast.makeText(CreditPackageActivity.this,R.string.check_your_play_account_info_text,Toast.LENGTH_SHORT).show();
                    enableOrDisableButtons(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(CreditPackageActivity.this, R.string.payment_system_not_available_text, Toast.LENGTH_SHORT).show();
                enableOrDisableButtons(false);
            }
        });
        // The campaign purchase is started automatically 1500 ms after onCreate; the billing setup
        // callback is not awaited before it.
        if (isFromCampaign) {
            enableDisableClicks(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createPaymentTransaction("com.omsgroup.campaign150");
                }
            }, 1500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.setCurrentActivity(this);
        // Runs on every resume, so the header reflects credit changes made in other screens.
        bindUserCreditData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onDestroy clear the registration made in onResume.
        application.clearReferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.clearReferences();
    }


    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        closeButtonCredit = findViewById(R.id.back_button);
        firstFortuneView = findViewById(R.id.first_fortune_view);
        smallGoldsView = findViewById(R.id.small_golds_view);
        goldInHandsView = findViewById(R.id.gold_in_hands_view);
        goldMontainView = findViewById(R.id.gold_montain_view);
        altinKesesiView = findViewById(R.id.altin_kesesi_view);
        altinSandigiView = findViewById(R.id.altin_sandigi_view);
        buyukHazineView = findViewById(R.id.buyuk_hazine_view);
    }

    /**
     * Toggles all seven package views together; it is used to block repeated taps while a
     * transaction or purchase is in progress.
     */
    private void enableDisableClicks(boolean isEnable) {
        firstFortuneView.setEnabled(isEnable);
        smallGoldsView.setEnabled(isEnable);
        goldInHandsView.setEnabled(isEnable);
        goldMontainView.setEnabled(isEnable);
        altinKesesiView.setEnabled(isEnable);
        altinSandigiView.setEnabled(isEnable);
        buyukHazineView.setEnabled(isEnable);
    }

    private void bindViewClicks() {
        closeButtonCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a logged-in user is sent to settings, with 2 as the argument; a guest's tap does
        // nothing.
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {
                    UserSettingsActivity.start(CreditPackageActivity.this, 2);
                }
            }
        });
        //first fortune view click
        firstFortuneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set only after a confirmed campaign purchase in this instance, so a
                // new instance allows the tap again.
                if (isFirstCampaignUsed) {
                    SnackbarUtils.getInstance().showDismissible(mainLayout, getResources().getString(R.string.earn_credit_campaigns_already_used_info_text));
                } else {
                    clickView("com.omsgroup.campaign150");
                }
            }
        });
        //small golds view
        smallGoldsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits25");
            }
        });
        //gold in hands view
        goldInHandsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits150");
            }
        });
        //gold montain view
        goldMontainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits250");
            }
        });
        //altin kesesi (gold bag) view
        altinKesesiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits500");
            }
        });
        //altin sandigi view
        altinSandigiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits1000");
            }
        });
        //buyuk hazine view
        buyukHazineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickView("com.omsgroup.credits2500");
            }
        });
        //earn credit container
        findViewById(R.id.earn_credit_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means returning from EarnCreditActivity does not land back on
                // this screen.
                EarnCreditActivity.start(CreditPackageActivity.this);
                finish();
            }
        });
    }

    /**
     * Same effect as enableDisableClicks; it is called from the billing connection callbacks.
     */
    private void enableOrDisableButtons(boolean isEnabled) {
        firstFortuneView.setEnabled(isEnabled);
        smallGoldsView.setEnabled(isEnabled);
        goldInHandsView.setEnabled(isEnabled);
        goldMontainView.setEnabled(isEnabled);
        altinKesesiView.setEnabled(isEnabled);
        altinSandigiView.setEnabled(isEnabled);
        buyukHazineView.setEnabled(isEnabled);
    }

    /**
     * A guest is shown the be-member dialog and no transaction is created; a logged-in user's taps
     * are locked until the purchase finishes, fails or is canceled.
     */
    private void clickView(String skuId) {
        if (!isUserLogin()) {
            beMemberDialog();
        } else {
            enableDisableClicks(false);
            createPaymentTransaction(skuId);
        }
    }

    /* Buy package action with billing client */
    private void buyProduct(String id) {
        // Uses the in-app (one-time) product type; consuming it afterwards in onPurchasesUpdated
        // lets the same SKU be bought again.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(id)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        mBillingClient.launchBillingFlow(this, flowParams);
    }

    /*Check the login user status*/
    private boolean isUserLogin() {
        // A missing "user_is_login" key counts as logged out.
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    /*Create one member using future dialog*/
    private void beMemberDialog() {
        // Not cancelable, so the user must pick one of its two buttons; the positive one opens
        // SplashActivity and finishes this screen.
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
                        SplashActivity.start(CreditPackageActivity.this);
                        finish();
                    }
                }).negativeText(R.string.not_be_member)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /*Get user share web link*/
    private String getUserInvitationLink() {
        // Returns an empty string when there is no stored profile or it has no link.
        String friendInvitationLink = "";
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getFriendInvitationLink() != null) {
                friendInvitationLink = data.getFriendInvitationLink();
            }
        }
        return friendInvitationLink;
    }

    private void bindUserCreditData() {
        // With no stored profile the header shows "0".
        int credit = getUserCredit();
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    private int getUserCredit() {
        // A missing profile or a null credit value both give 0, which counts as 150 or fewer in
        // onBackPressed.
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null) {
                credit = data.getCredit();
            }
        }
        return credit;
    }

    /*Buy package action*/
    private void buyPackage(final int packageId, final String packageAlias, String transactionId, final float price, String receiptData, final boolean isCampaign) {
        // The id was stored by createPaymentTransaction before the billing flow started, which
        // links this report to that server transaction.
        if (Hawk.contains("key_app_transaction_id")) {
            appTransactionId = Hawk.get("key_app_transaction_id");
        }
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the UI
        // updates below can touch views directly.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(UserInfoService.class)
                .buyPackage(appTransactionId, packageId, packageAlias, transactionId, price, receiptData, isCampaign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BuyPackageResponse>() {
                    @Override
                    public void onNext(final BuyPackageResponse value) {
                        Log.d(TAG, "onSuccess: " + value.getResult());
                        // The progress dialog is dismissed only while the activity is not
                        // finishing.
                        if (!isFinishing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                        // On a false result nothing else runs here: the profile is not replaced
                        // and no dialog is shown.
                        if (value.getResult()) {
                            // packageAlias is the SKU string, so only the campaign SKU marks the
                            // campaign as used.
                            if (packageAlias.equals("com.omsgroup.campaign150")) {
                                isFirstCampaignUsed = true;
                            }
                            // Posting defers the dialog until this callback returns, so the new
                            // profile is stored and the header is refreshed before the dialog
                            // appears.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showEarnDialog(value.getMessage());
                                }
                            });
                            // The server's user data replaces the stored profile, and
                            // bindUserCreditData then reads the new credit from it.
                            Hawk.put("key_user_info", value.getUserData());
                            bindUserCreditData();
                            enableDisableClicks(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            ProgressDialogUtils.getInstance().dismiss();
                        }
                        // The snackbar text is made multi-line so long server error messages are
                        // not cut to one line.
                        String errorMessage = application.getErrorMessage(e);
                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                        // Unlocks the package views so the user can try again after a failed
                        // report.
                        enableDisableClicks(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //Create Transaction Id
    private void createPaymentTransaction(final String skuId) {
        // The first step of every purchase: the billing flow is launched only after this call
        // returns a transaction id.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(UserInfoService.class)
                .createPaymentTransaction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CreatePaymentTransactionResponse>() {
                    @Override
                    public void onNext(CreatePaymentTransactionResponse value) {
                        // Stored in Hawk rather than a field so buyPackage can read it after the
                        // billing round trip.
                        Hawk.put("key_app_transaction_id", value.getTransactionId());
                        buyProduct(skuId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No billing flow starts on failure; taps are unlocked again.
                        Toast.makeText(CreditPackageActivity.this, R.string.create_transaction_error_text, Toast.LENGTH_SHORT).show();
                        enableDisableClicks(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /*Earn credit dialog*/
    private void showEarnDialog(String message) {
        // From API 17, a destroyed activity skips the dialog and applies the close behaviour
        // directly; on older versions the dialog is always attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            if (isFromCampaign) {
                isFromCampaign = false;
                MainActivity.start(this, false);
                finish();
            }
            if (afterClose) {
                afterClose = false;
                finish();
            }
        } else {
            // Closing the dialog goes to MainActivity for campaign entries and finishes for
            // after-close entries; both flags are cleared first so this happens once.
            EarnCreditDialog earnCreditDialog = EarnCreditDialog.newInstance(R.drawable.basarili_icon, getString(R.string.congratulations_text), message, getString(R.string.earn_credit_dialo_close_text), new EarnCreditDialog.ClosingListener() {
                @Override
                public void OnClose() {
                    if (isFromCampaign) {
                        isFromCampaign = false;
                        MainActivity.start(CreditPackageActivity.this, false);
                        finish();
                    }
                    if (afterClose) {
                        afterClose = false;
                        finish();
                    }
                }
            });
            // Any exception thrown while showing the dialog is printed and ignored, so the
            // purchase result already stored is kept.
            try {
                earnCreditDialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // OK with a null list falls to the error branch; only USER_CANCELED is treated as a
        // cancel, and both paths unlock the package views.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Log.d(TAG, "onPurchasesUpdated: ");
            for (final Purchase purchase : purchases) {
                // Each purchase is consumed separately, and only a purchase whose consume call
                // returns OK is reported to the server.
                mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            String packageId = purchase.getSku();
                            Log.d(TAG, "Purchase sku: " + packageId);
                            String transactionId = purchase.getOrderId();
                            Log.d(TAG, "Purchase order id: " + transactionId);
                            String receiptData = purchase.getPurchaseToken();
                            Log.d(TAG, "Purchase token received");
                            // The progress dialog stays up until buyPackage's onNext or onError
                            // dismisses it.
                            if (!isFinishing()) {
                                ProgressDialogUtils.getInstance().show(CreditPackageActivity.this, getString(R.string.progress_message));
                            }
                            // Set before the server call, so even if reporting fails a later back
                            // press skips the invite dialog.
                            isAnyBuy = true;
                            // The purchase token is sent as the receipt data together with the
                            // order id.
                            buyPackages(packageId, transactionId, receiptData);
                        }
                    }
                });
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            billingCanceled();
        } else {
            billingError();
        }
    }

    private void billingCanceled() {
        enableDisableClicks(true);
        Log.d(TAG, "billingCanceled");
    }

    private void billingError() {
        enableDisableClicks(true);
        Log.d(TAG, "billingError");
    }

    /**
     * Maps each SKU to a package id, a price and the campaign flag. Example: the "credits250" SKU
     * sends package id 8 with price 29.99 and campaign false. An SKU not listed here makes no
     * server call.
     */
    private void buyPackages(String packageId, String transactionId, String receiptData) {
        switch (packageId) {
            case "com.omsgroup.campaign150":
                buyPackage(7, packageId, transactionId, 4.99f, receiptData, true);
                break;
            case "com.omsgroup.credits25":
                buyPackage(6, packageId, transactionId, 4.49f, receiptData, false);
                break;
            case "com.omsgroup.credits150":
                buyPackage(7, packageId, transactionId, 22.99f, receiptData, false);
                break;
            case "com.omsgroup.credits250":
                buyPackage(8, packageId, transactionId, 29.99f, receiptData, false);
                break;
            case "com.omsgroup.credits500":
                buyPackage(9, packageId, transactionId, 59.99f, receiptData, false);
                break;
            case "com.omsgroup.credits1000":
                buyPackage(10, packageId, transactionId, 124.99f, receiptData, false);
                break;
            case "com.omsgroup.credits2500":
                buyPackage(11, packageId, transactionId, 299.99f, receiptData, false);
                break;
            // The platform test SKU is reported with package id 0 and price 0.
            case "android.test.purchased":
                buyPackage(0, packageId, transactionId, 0f, receiptData, false);
                break;
        }
    }
}
