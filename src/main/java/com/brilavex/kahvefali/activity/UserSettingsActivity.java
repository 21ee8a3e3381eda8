/*
 * Account settings in three tabs, built only once the first page of credit transactions has been
 * fetched. onCreate shows the progress dialog and starts that request. The result, or an empty
 * list on error, goes to setUpTabs, which builds the pages and opens the tab given at start. While
 * the screen exists it is registered on the default EventBus, so a ChangeTabEvent switches the
 * pager to the editing tab.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.BrilaVexPagerAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.application.Constant;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.event.ChangeTabEvent;
import com.brilavex.kahvefali.fragment.UserAccountEditFragment;
import com.brilavex.kahvefali.fragment.UserAccountFragment;
import com.brilavex.kahvefali.fragment.UserTransactionsFragment;
import com.brilavex.kahvefali.model.userInfo.response.TransactionData;
import com.brilavex.kahvefali.model.userInfo.response.TransactionResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.SnackbarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Account settings in three tabs: 0 the account overview, 1 the account editing form, 2 the
 * credit transactions. The tabs are built once the first page of transactions has arrived.
 */
public class UserSettingsActivity extends BaseActivity {

    private BrilaVexApplication application;
    private View mainLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab to open once the tabs exist; 0 when the caller gave none.
     */
    private int tabIndex;

    public static void start(Context context, int tabIndex) {
        Intent starter = new Intent(context, UserSettingsActivity.class);
        // The same key is read back in onCreate.
        starter.putExtra(Constant.TAB_INDEX_USER, tabIndex);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (BrilaVexApplication) getApplicationContext();
        // Registered before anything else so no ChangeTabEvent posted while the screen lives is
        // missed; onDestroy undoes it.
        EventBus.getDefault().register(this);
        tabIndex = getIntent().getIntExtra(Constant.TAB_INDEX_USER, 0);

        mainLayout = findViewById(R.id.main_layout);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dismissed in both onNext and onError, since either builds the tabs.
        ProgressDialogUtils.getInstance().show(this, getString(R.string.progress_message));
        getTransactions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep the finished activity and deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by the overview's edit button: shows the editing tab.
     */
    @Subscribe
    public void ChangeTabEvent(ChangeTabEvent event) {
        // Index 1 is the editing page because setUpTabs adds it second; before the tabs are built
        // the pager has no pages, so the event changes nothing.
        viewPager.setCurrentItem(1);
    }

    private void getTransactions() {
        // Only page 1 of the transactions is fetched here.
        BrilaVexApplication.getNetwork()
                .serviceBuilder("https://api.coffee-reading.example")
                .create(UserInfoService.class)
                .getTransactionList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TransactionResponse>() {
                    @Override
                    public void onNext(TransactionResponse value) {
                        ProgressDialogUtils.getInstance().dismiss();
                        setUpTabs(value.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The tabs are still built, with an empty credit list.
                        ProgressDialogUtils.getInstance().dismiss();
                        setUpTabs(new ArrayList<TransactionData>());
                        SnackbarUtils.getInstance().showDismissible(mainLayout, application.getErrorMessage(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setUpTabs(List<TransactionData> transactions) {
        // Order is the tab index: 0 overview, 1 editing, 2 credit; ChangeTabEvent and the start
        // index rely on it.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(UserAccountFragment.newInstance());
        fragmentList.add(UserAccountEditFragment.newInstance());
        fragmentList.add(UserTransactionsFragment.newInstance(transactions));

        List<String> pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.user_settings_account_tab));
        pageTitle.add(getString(R.string.user_settings_edit_tab));
        pageTitle.add(getString(R.string.user_settings_credit_tab));

        viewPager.setAdapter(new BrilaVexPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle));
        // An index above 2 is clamped by ViewPager to the last tab.
        viewPager.setCurrentItem(tabIndex);
        // Linking the tab strip last makes it take its titles and selected tab from the pager.
        tabLayout.setupWithViewPager(viewPager);
    }
}
