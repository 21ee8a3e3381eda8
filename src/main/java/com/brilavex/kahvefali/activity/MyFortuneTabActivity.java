/*
 * Shows the signed-in user's fortunes in three swipeable tabs (all, waiting, canceled), built from
 * two parallel lists handed to a pager adapter and linked to a TabLayout. Before building the
 * tabs, onCreate reads the launch extras. With "open_popup" set it shows a progress dialog and
 * fetches that fortune's detail into a popup. Otherwise, if a fortune id is present, it opens
 * FortuneResultActivity on top. The credit label is read from the profile cached in Hawk, and most
 * menu buttons first check a login flag, also in Hawk. The activity registers itself with the
 * application on resume and clears that registration on pause and destroy.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.BrilaVexPagerAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.dialog.FortuneDetailPopupDialog;
import com.brilavex.kahvefali.fragment.MyFortuneCanceledFragment;
import com.brilavex.kahvefali.fragment.MyFortuneDefaultFragment;
import com.brilavex.kahvefali.fragment.MyFortuneWaitingFragment;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyFortuneTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Parallel to pageTitle: the fragment at index i is the tab titled pageTitle[i], so both lists
     * must be filled in the same order.
     */
    public List<Fragment> fragmentList;
    public List<String> pageTitle;
    private RelativeLayout mainLayout;
    private TextView textGold;
    private TabLayout tabLayout;

    private BrilaVexApplication application;
    /**
     * Kept only so onDestroy can dispose the detail request; it stays null unless the popup path
     * ran.
     */
    private Disposable detailRequest;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyFortuneTabActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_tab_fortune;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        application = (BrilaVexApplication) getApplicationContext();

        Intent intent = getIntent();

        // The fortune id arrives as a String extra and is parsed to an int on both paths, for
        // example "42" becomes 42.
        if (intent.getExtras() != null) {
            boolean openPopup = intent.getExtras().getBoolean("open_popup", false);
            String fortuneId = intent.getExtras().getString("key_fortune_id");
            // The progress dialog opened here is dismissed by getDetail's observer in both onNext
            // and onError.
            if (openPopup) {
                ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
                getDetail(Integer.valueOf(fortuneId));
            } else {
                // The result screen starts on top, but onCreate still goes on to build the tabs,
                // so this screen sits beneath it.
                if (fortuneId != null) {
                    Intent intentStore = new Intent(this, FortuneResultActivity.class);
                    intentStore.putExtra("key_fortune_id", Integer.parseInt(fortuneId));
                    startActivity(intentStore);
                }
            }
        }

        mainLayout = findViewById(R.id.main_layout);

        textGold = findViewById(R.id.text_gold);

        // If no profile is cached, the label keeps whatever text the layout gives it.
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            textGold.setText(String.valueOf(data.getCredit()));
        }

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Fill to fragment list
        fragmentList = new ArrayList<>();
        // List order fixes the tab positions: 0 is all, 1 is waiting, 2 is canceled.
        fragmentList.add(MyFortuneDefaultFragment.newInstance());
        fragmentList.add(MyFortuneWaitingFragment.newInstance());
        fragmentList.add(MyFortuneCanceledFragment.newInstance());

        pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.my_fortunes_all));
        pageTitle.add(getString(R.string.my_fortunes_waiting));
        pageTitle.add(getString(R.string.my_fortunes_canceled));

        tabLayout = findViewById(R.id.tab_layout);
        final ViewPager viewPager = findViewById(R.id.view_pager);

        final BrilaVexPagerAdapter adapter = new BrilaVexPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, using the adapter's titles.
        // changeTabsFont walks those tab views, so it must run after this call.
        tabLayout.setupWithViewPager(viewPager);

        // The listener is registered, but all three of its callbacks below are empty.
        viewPager.addOnPageChangeListener(this);

        bindTabMenuClicks();
        bindToolbarClicks();

        changeTabsFont();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks this as the application's current activity; onPause and onDestroy both clear it
        // again.
        application.setCurrentActivity(this);

        // The cached profile is read again on every resume, so a credit value written to Hawk
        // while another screen was in front is shown on return.
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            textGold.setText(String.valueOf(data.getCredit()));
        }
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
        // Disposing stops a late response from dismissing the progress dialog or showing a popup
        // after the activity is gone.
        if (detailRequest != null)
            detailRequest.dispose();
    }

    /**
     * Wires the bottom menu. The wall icon always opens MainActivity. Buying credit, asking for a
     * fortune and messages each require isUserLogin, and otherwise show the membership prompt.
     */
    private void bindTabMenuClicks() {
        findViewById(R.id.duvar_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(MyFortuneTabActivity.this, false);
            }
        });

        findViewById(R.id.buy_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {
                    CreditPackageActivity.start(v.getContext(), false, false);
                } else {
                    beMemberDialog();
                }
            }
        });

        findViewById(R.id.fal_baktir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {

                    ChooseStaticFortuneDialog.newInstance(new ChooseStaticFortuneDialog.TypeSelectListener() {
                        @Override
                        public void OnGetType(int typeId) {

                        }
                    }).show(MyFortuneTabActivity.this.getSupportFragmentManager(), "dialogFragment");

                } else {
                    beMemberDialog();
                }
            }
        });

        findViewById(R.id.my_fortune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        findViewById(R.id.my_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin()) {
                    MessagesTabActivity.start(view.getContext());
                } else {
                    beMemberDialog();
                }
            }
        });
    }

    private void bindToolbarClicks() {
        // Tapping the credit area opens UserSettingsActivity with argument 2 for logged-in users.
        // Unlike the bottom menu, it does nothing for guests.
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin()) {
                    UserSettingsActivity.start(MyFortuneTabActivity.this, 2);
                }
            }
        });
    }

    /**
     * Builds the service, runs the detail call on the io scheduler, and delivers results on the
     * main thread so the dialogs can be touched. Success replaces the progress dialog with
     * FortuneDetailPopupDialog. Failure replaces it with a snackbar carrying the application's
     * error text.
     */
    private void getDetail(int fortuneId) {

        detailRequest = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.fortune-app.example")
                .create(FortuneService.class)
                .getMyFortuneDetail(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MyFortuneDetailResponse>() {
                    @Override
                    public void onNext(MyFortuneDetailResponse detailResponse) {
                        ProgressDialogUtils.getInstance().dismiss();
                        FortuneDetailPopupDialog dialog = FortuneDetailPopupDialog.getInstance(detailResponse);
                        dialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.getInstance().dismiss();

                        final String errorMessage = application.getErrorMessage(e);

                        Snackbar snackbar = Snackbar.make(mainLayout, errorMessage, Snackbar.LENGTH_LONG);
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        // Lets long error messages wrap instead of being cut to one line.
                        textView.setSingleLine(false);
                        snackbar.show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns false when the "user_is_login" key was never stored; otherwise it returns the stored
     * boolean.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;

        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose. Becoming a
     * member opens SplashActivity and finishes this screen; declining just closes the dialog.
     */
    private void beMemberDialog() {

        new MaterialDialog.Builder(this)
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(MyFortuneTabActivity.this, R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(MyFortuneTabActivity.this, R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SplashActivity.start(MyFortuneTabActivity.this);
                        finish();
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
     * The three ViewPager.OnPageChangeListener callbacks have empty bodies.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Unused
    }

    @Override
    public void onPageSelected(int position) {
        // Unused
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Unused
    }

    /**
     * Loads the typeface from assets under "fonts/" plus a string resource name. It treats the
     * TabLayout's first child as the strip holding the tab views, then walks each tab's children
     * and sets the font on every TextView. Tabs added after this call keep the default font.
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
