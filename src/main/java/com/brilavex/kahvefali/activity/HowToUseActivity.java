/*
 * Shows usage help in two tabs whose contents are fetched from the user-info service. onCreate
 * sets up the toolbar, header gold count and toolbar clicks, shows an indeterminate progress
 * dialog and starts the request on an IO thread. When the response arrives on the main thread, its
 * six string arrays are stored, the tab listener is attached and both fragments are built before
 * any tab is added. Adding the pre-selected first tab therefore fires the listener and puts the
 * how-it-works fragment into the container. An error only dismisses the dialog and logs, leaving
 * the screen without tabs.
 */
package com.brilavex.kahvefali.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.fragment.HowItWorksFragment;
import com.brilavex.kahvefali.fragment.HowReadingsFragment;
import com.brilavex.kahvefali.model.userInfo.HowToUseResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.network.UserInfoService;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class HowToUseActivity extends BaseActivity {

    private TabLayout tabLayout;
    private HowItWorksFragment howItWorksFragment;
    private HowReadingsFragment howReadingsFragment;

    /**
     * Help texts copied from the response; they stay null until onNext runs and are passed into
     * the fragments in setupTabLayout.
     */
    private String[] nasilCalisir;
    private String[] yazili;
    private String[] sohbet;
    private String[] sesli;
    private String[] goruntulu;
    private String[] telefon;

    private BrilaVexApplication application;
    /**
     * Kept so onDestroy can dispose the request; it is assigned in onCreate, before onDestroy can
     * run.
     */
    private Disposable howToUseRequest;

    ProgressDialog progress;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_how_to_use;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HowToUseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();
        bindViews();
        setupToolbar();
        bindUserCreditData();
        bindToolbarClicks();
        // The trailing true makes the dialog indeterminate; it stays up until onNext or onError
        // dismisses it.
        progress = ProgressDialog.show(this, null, getString(R.string.progress_message) , true);
        progress.show();
        howToUse();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity with the application while it is in the foreground; onPause and
        // onDestroy both clear that reference.
        application.setCurrentActivity(this);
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
        // Disposing stops the observer from receiving a late response, so its callbacks never
        // touch the dialog or views of a destroyed activity.
        howToUseRequest.dispose();
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tab_layout);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindUserCreditData() {
        int creditCount = 0;

        if (Hawk.contains("key_user_info"))
        {
            ProfileData model = Hawk.get("key_user_info");

            if (model != null) {
                if (model.getCredit() != null) {
                    creditCount = model.getCredit();
                }
            }
        }
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(creditCount));
    }

    /**
     * Returns false when the "user_is_login" key was never stored; otherwise it returns the stored
     * Boolean.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login")) {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    private void bindToolbarClicks() {
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike a plain close, the gold counter opens settings only for a logged-in user and
        // leaves this screen open.
        findViewById(R.id.container_gold).setOnClickListener(v -> {
            if (isUserLogin()) {
                UserSettingsActivity.start(HowToUseActivity.this, 2);
            }
        });
    }

    private void howToUse() {
        // The Retrofit-style service is built for each call; subscribeOn moves the network work
        // off the main thread, and observeOn brings the callbacks back to it, where they touch
        // views.
        howToUseRequest = BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.service-host.example")
                .create(UserInfoService.class)
                .howToUse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HowToUseResponse>() {
                    @Override
                    public void onNext(HowToUseResponse value) {
                        nasilCalisir = value.getNasilCalisir();
                        yazili = value.getYazili();
                        sohbet = value.getSohbet();
                        sesli = value.getSesli();
                        goruntulu = value.getGoruntulu();
                        telefon = value.getTelefon();
                        // The listener must be attached before setupTabLayout adds the tabs, or
                        // the first tab's automatic selection would go unheard and the container
                        // would stay empty until the user switched tabs.
                        bindWidgetsWithAnEvent();
                        setupTabLayout();
                        progress.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.dismiss();
                        Log.d(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both fragments must exist before the tabs are added, because selecting a tab calls
     * replaceFragment with these fields.
     */
    private void setupTabLayout() {
        howItWorksFragment = HowItWorksFragment.newInstance(nasilCalisir);
        howReadingsFragment = HowReadingsFragment.newInstance(yazili, sohbet, sesli, goruntulu, telefon);
        // The true argument selects this tab as it is added, which dispatches onTabSelected with
        // position 0.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.how_it_works_title_text), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.how_readings_title_text));
    }

    private void bindWidgetsWithAnEvent() {
        // setOnTabSelectedListener replaces any earlier listener, so only this one reacts to tab
        // changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Positions follow the order in setupTabLayout, 0 for how-it-works and 1 for readings; any
     * other position is ignored.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                replaceFragment(howItWorksFragment);
                break;
            case 1:
                replaceFragment(howReadingsFragment);
                break;
        }
    }

    /**
     * replace removes whatever fragment is in the container before adding the new one, and commit
     * schedules the transaction rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
