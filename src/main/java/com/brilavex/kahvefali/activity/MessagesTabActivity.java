/*
 * Shows two message pages in a tabbed ViewPager, with the user's credit in the toolbar and a row
 * of menu icons. onCreate reads the credit from the profile that Hawk keeps under "key_user_info",
 * builds the two fragments with their titles, connects the pager and tabs, and then wires clicks
 * and restyles the tab font. Most menu actions check isUserLogin first and show beMemberDialog to
 * guests instead. The order in onCreate matters: the tab font can only be changed after the tabs
 * have been created from the adapter.
 */
package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.BrilaVexPagerAdapter;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.fragment.MessagesDefaultFragment;
import com.brilavex.kahvefali.fragment.MessagesOtherFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class MessagesTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * fragmentList and pageTitle are parallel lists handed together to the pager adapter. The
     * fragment at index i appears under the title at index i, so both lists must be filled in the
     * same order and have the same size.
     */
    public List<Fragment> fragmentList;
    public List<String> pageTitle;
    private TabLayout tabLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, MessagesTabActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_messages_tab;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When "key_user_info" is absent, the credit text keeps whatever the layout gives it.
        final TextView textGold = findViewById(R.id.text_gold);
        if (Hawk.contains("key_user_info")) {
            final ProfileData data = Hawk.get("key_user_info");
            textGold.setText(String.valueOf(data.getCredit()));
        }

        this.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentList = new ArrayList<>();
        fragmentList.add(MessagesDefaultFragment.newInstance());
        fragmentList.add(MessagesOtherFragment.newInstance());

        pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.fortune_messages_text));
        pageTitle.add(getString(R.string.fortune_messages_other_text));

        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        BrilaVexPagerAdapter pagerAdapter = new BrilaVexPagerAdapter(getSupportFragmentManager(),
                fragmentList, pageTitle);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager must come after setAdapter so the tabs are built from the adapter's
        // pages and titles. changeTabsFont depends on those tab views already existing.
        tabLayout.setupWithViewPager(viewPager);

        // The activity registers itself as page change listener, but its three callbacks are
        // empty, so switching pages triggers nothing here.
        viewPager.addOnPageChangeListener(this);

        bindTabMenuClicks();
        bindToolbarClicks();
        changeTabsFont();
    }

    /**
     * Wires the menu icons. buy_credit, fal_baktir and my_fortune act only for logged-in users and
     * otherwise fall back to beMemberDialog. duvar_icon opens MainActivity with no login check.
     */
    private void bindTabMenuClicks() {
        this.findViewById(R.id.duvar_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(MessagesTabActivity.this, false);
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
                    // The chooser dialog gets a listener whose callback ignores the chosen type
                    // number.
                    ChooseStaticFortuneDialog.
                            newInstance
                                    (new ChooseStaticFortuneDialog.TypeSelectListener() {
                                        @Override
                                        public void OnGetType(int typeNumber) {
                                        }
                                    }).show(getSupportFragmentManager(), "dialogFragment");

                } else {
                    beMemberDialog();
                }
            }
        });

        findViewById(R.id.my_fortune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {
                    MyFortuneTabActivity.start(v.getContext());
                } else {
                    beMemberDialog();
                }
            }
        });

        this.findViewById(R.id.my_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Tapping the credit container opens UserSettingsActivity with argument 2 for logged-in users
     * only; for guests the tap does nothing.
     */
    private void bindToolbarClicks() {
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUserLogin()) {
                    UserSettingsActivity.start(MessagesTabActivity.this, 2);
                }
            }
        });
    }

    /**
     * Login state is the Boolean stored under "user_is_login"; a missing key counts as logged out.
     */
    private boolean isUserLogin() {
        if (Hawk.contains("user_is_login")) {
            return Hawk.get("user_is_login");
        } else {
            return false;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. The positive button starts
     * SplashActivity and finishes this screen; the negative button only dismisses the dialog and
     * leaves the user here.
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
                        SplashActivity.start(MessagesTabActivity.this);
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads the bold font from assets/fonts, taking the file name from a string resource. It then
     * walks the TabLayout's first child, which holds the tab views, and each tab's children,
     * applying the font to every TextView it finds. The casts assume both levels are ViewGroups,
     * and only tabs that exist when this runs are covered.
     */
    private void changeTabsFont() {
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/" + getString(R.string.ProximaNova_Bold));
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                }
            }
        }
    }
}
