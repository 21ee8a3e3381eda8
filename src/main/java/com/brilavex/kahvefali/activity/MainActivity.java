/*
 * Runs the app's main screen: a navigation drawer, a bottom tab bar and a fragment container, plus
 * social sign-in and routing after login. onCreate reads the launch extras, picks the first
 * fragment and wires the views, and onStart wires the sign-in buttons in the drawer's logged-out
 * header. Each onResume fetches profile and configuration data and stores it with Hawk, then
 * refreshes the header and the credit display. After that it either opens the screen chosen by a
 * pending notification or walks a chain of pending actions kept in Hawk. Facebook and Google
 * sign-in both fill the shared userInfo object, post it to the server and store the returned user
 * and token in Hawk, and the rest of the screen reads those entries back.
 */
package com.brilavex.kahvefali.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brilavex.kahvefali.NavigationMenu.NavigationModel;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.NavigationAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.dialog.FirstReadingDialog;
import com.brilavex.kahvefali.enums.LoginTypes;
import com.brilavex.kahvefali.fragment.AboutFragment;
import com.brilavex.kahvefali.fragment.ContactFragment;
import com.brilavex.kahvefali.fragment.HomeFragment;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.userInfo.ConfigsResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google client failure callback and the first-reading popup callbacks (onClose,
 * onBuy), so this activity receives both kinds of event.
 */
public class MainActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener, FirstReadingDialog.FirstCampaignPopupListener
{

    /**
     * Request code for the Google sign-in activity; onActivityResult compares the returned code
     * with it to tell Google results apart from the others.
     */
    private static final int RC_SIGN_IN = 9001;

    private BrilaVexApplication application;

    /**
     * Last profile read back from Hawk, set by a completed profile fetch or by a Google sign-in;
     * while it is null, header and credit binding skip the name and credit values.
     */
    private ProfileData data;

    /**
     * Facebook user id and picture address taken from the last Graph profile response.
     */
    private String userId;

    private String profilePicture;

    /**
     * Updated only when the home tab is tapped; onBackPressed does its own local lookup instead.
     */
    private Fragment currentFragment;

    private ListView listViewNavigation;

    public DrawerLayout mDrawerLayout;

    public LinearLayout tabMenu;

    private Toolbar toolbar;

    /**
     * Receives Facebook login results; onActivityResult forwards every activity result to it.
     */
    CallbackManager callbackManager;

    /**
     * Built in bindGPlusData and used afterwards by signIn, signOut and disconnectGoogle.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * Set by the first back press on the home fragment and cleared 2000 ms later; a second press
     * while it is set finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Set when the launch intent carried a notification type. The first completed profile fetch
     * consumes it by resetting it and launching intentStore, so later resumes fall through to
     * checkSharedFortune.
     */
    boolean isNotification = false;

    /**
     * Comes from the boolean "user_login_type" extra. It is forwarded to the fortune screens
     * opened from here and cleared once the first-login branch of checkClickedFortune has run.
     */
    boolean isFirstLogin = false;

    /**
     * Screen to open for a notification; it stays null for the types whose cases are empty, and
     * then nothing is opened.
     */
    Intent intentStore = null;

    /**
     * Drawer index from the "key_nav_position" extra: 6 opens the contact fragment, 7 the about
     * fragment, and any other value (including the default 0 when the extra is absent) the home
     * fragment.
     */
    private int navPosition = 0;

    private ActionBarDrawerToggle toggle;

    /**
     * Filled by the Facebook or Google sign-in callbacks and read by sendFacebookInfo and
     * sendGoogleInfo; any field the current sign-in does not set keeps the value from an earlier
     * sign-in in the same activity instance.
     */
    private ProfileData userInfo = new ProfileData();

    /**
     * From any fragment other than home, back replaces it with a new home fragment. On the home
     * fragment, an open drawer is closed; otherwise the first press sets
     * doubleBackToExitPressedOnce and shows a toast, and another press within 2000 ms finishes the
     * activity. Example: presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only start
     * the window again.
     */
    @Override
    public void onBackPressed()
    {
        // Looked up fresh here because the field is only updated by the home tab click.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if(!(currentFragment instanceof HomeFragment))
        {
            addFragment(HomeFragment.newInstance());
        }
        else if (doubleBackToExitPressedOnce)
        {
            finish();
        }

        if (currentFragment instanceof HomeFragment)
        {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            {
                mDrawerLayout.closeDrawers();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getString(R.string.double_click_for_exit), Toast.LENGTH_SHORT).show();

                // The Handler is bound to the main thread's looper, so the reset runs on the UI
                // thread two seconds later and does nothing more than clear the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Adds CLEAR_TOP, so activities above an existing instance in the task are removed. The
     * boolean goes into the "user_login_type" intent extra that onCreate reads into isFirstLogin;
     * this extra is separate from the Hawk entry with the same name, which holds a LoginTypes
     * value.
     */
    public static void start(Context context, boolean isFirstLogin)
    {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("user_login_type", isFirstLogin);
        context.startActivity(starter);
    }

    /**
     * Same as the two-argument form, but also sets the drawer position that onCreate uses to
     * choose the first fragment (6 contact, 7 about).
     */
    public static void start(Context context, boolean isFirstLogin, int navPosition)
    {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        starter.putExtra("user_login_type", isFirstLogin);
        starter.putExtra("key_nav_position", navPosition);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_main;
    }

    /**
     * Extras are read first because navPosition decides which fragment is added. The order of the
     * bind and setup calls matters: bindViews must come before setupToolbar and setupDrawerToggle,
     * which need the drawer, and before bindNavigationClicks, which needs the list view. The
     * Google client is built here only once, because auto-managing a second client with the same
     * id on one activity throws IllegalStateException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // notification data bind
        Intent intent = getIntent();
        if (intent.getExtras() != null)
        {
            bindNotificationData(intent);
            // getBoolean defaults to false, so only an explicit true marks a first login.
            if (intent.getExtras().getBoolean("user_login_type", false))
                isFirstLogin = true;
            // getInt returns 0 when the key is missing, and 0 leads to the home fragment below.
            navPosition = intent.getExtras().getInt("key_nav_position");
        }

        // Facebook client
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The cast needs the application class declared in the manifest to be BrilaVexApplication;
        // any other class throws ClassCastException here.
        application = (BrilaVexApplication) getApplicationContext();

        // These values match the positions of the contact and about entries in
        // setNavigationViewItems.
        if (navPosition == 7) {
            addFragment(AboutFragment.newInstance());
        } else if (navPosition == 6) {
            addFragment(ContactFragment.newInstance());
        } else {
            addFragment(HomeFragment.newInstance());
        }

        bindViews();
        setupToolbar();
        bindToolbarClicks();
        setupDrawerToggle();
        bindNavigationClicks();
        bindNavHeaderClicks();
        bindTabMenuClicks();
        bindGPlusData();
        // Acts only if the client is already connected, in which case it disconnects and
        // reconnects it.
        disconnectGoogle();
    }

    // bind notification data
    private void bindNotificationData(Intent intent)
    {
        // Reads type, fortuneId and fortuneTellerId from the nested "bundle_notification" bundle
        // and prepares intentStore. Nothing is launched here; the launch waits for the profile
        // fetch in getProfileWithParams. Any non-null type sets isNotification, including a type
        // that matches no case.
        if (intent.getExtras() != null)
        {
            if (intent.getExtras().getBundle("bundle_notification") != null)
            {
                Bundle bundle = intent.getExtras().getBundle("bundle_notification");
                if (bundle != null)
                {
                    String type = bundle.getString("type");
                    String fortuneId = bundle.getString("fortuneId");
                    String fortuneTellerId = bundle.getString("fortuneTellerId");

                    if (type != null)
                    {
                        isNotification = true;

                        // For types with empty cases and for unknown types, intentStore stays
                        // null, so that fetch's onComplete opens nothing and also skips
                        // checkSharedFortune.
                        switch (type)
                        {
                            case "credit-updated":
                                intentStore = new Intent(MainActivity.this, MessagesTabActivity.class);
                                break;
                            case "ft-became-online":
                                intentStore = new Intent(MainActivity.this, TellerInfoActivity.class);
                                // parseInt needs fortuneTellerId to be a decimal integer string; a
                                // null or non-numeric value throws NumberFormatException while
                                // onCreate is running.
                                intentStore.putExtra("teller_id", Integer.parseInt(fortuneTellerId));
                                intentStore.putExtra("tab_index", 0);
                                break;
                            case "ft-connected-to-conversation":

                                break;
                            case "invited-friend-registered":
                                intentStore = new Intent(MainActivity.this, MessagesTabActivity.class);
                                break;
                            case "ft-disconnected-from-conversation":

                                break;
                            case "ft-ended-conversation":

                                break;
                            case "credit-refunded-due-to-fortune-status":
                                intentStore = new Intent(MainActivity.this, MessagesTabActivity.class);
                                break;
                            case "fortune-canceled":
                                intentStore = new Intent(MainActivity.this, MyFortuneTabActivity.class);
                                // The "open_popup" extra is set only for canceled and invalid
                                // fortunes, not for commented or confirmed ones.
                                intentStore.putExtra("open_popup", true);
                                intentStore.putExtra("key_fortune_id", fortuneId);
                                break;
                            case "fortune-commented":
                                intentStore = new Intent(MainActivity.this, MyFortuneTabActivity.class);
                                intentStore.putExtra("key_fortune_id", fortuneId);
                                break;
                            case "evaluation-confirmed":
                                intentStore = new Intent(MainActivity.this, MyFortuneTabActivity.class);
                                intentStore.putExtra("key_fortune_id", fortuneId);
                                break;
                            case "evaluation-rejected":
                                intentStore = new Intent(MainActivity.this, MessagesTabActivity.class);
                                break;
                            case "invalid-fortune":
                                intentStore = new Intent(MainActivity.this, MyFortuneTabActivity.class);
                                intentStore.putExtra("open_popup", true);
                                intentStore.putExtra("key_fortune_id", fortuneId);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the logged-out header buttons on every start; setOnClickListener replaces any earlier
     * listener, so repeated starts do not stack handlers. Both member buttons finish this activity
     * after opening their screen.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        RelativeLayout layout = findViewById(R.id.default_header);

        RelativeLayout btnFacebook = layout.findViewById(R.id.button_facebook);
        RelativeLayout btnGoogle = layout.findViewById(R.id.button_google);
        Button btnMemberRegister = layout.findViewById(R.id.btn_member_register);
        Button btnMemberLogin = layout.findViewById(R.id.btn_member_login);

        btnFacebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fbLogin();
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                signIn();
            }
        });

        btnMemberRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MemberRegisterActivity.start(v.getContext());
                finish();
            }
        });

        btnMemberLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MemberLoginActivity.start(v.getContext());
                finish();
            }
        });

    }

    /**
     * Registers this activity with the application (paired with clearReferences in onPause and
     * onDestroy) and closes a drawer left open. It then refetches the profile, so every return to
     * this screen reruns the header refresh and the pending-action chain.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        application.setCurrentActivity(this);

        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START))
            this.mDrawerLayout.closeDrawers();

        getProfileWithParams();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        application.clearReferences();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        application.clearReferences();
    }


    /**
     * setNavigationViewItems here reflects the login state at creation time;
     * bindNavigationHeaderInfo rebuilds the list after login so that the logout entry appears.
     */
    private void bindViews()
    {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        listViewNavigation = findViewById(R.id.listview_navigation);
        tabMenu = findViewById(R.id.tab_menu);

        setNavigationViewItems();
    }

    /**
     * Runs only for a logged-in user: it hides the default header, shows the user header and fills
     * in name and credit when data is loaded. The list is rebuilt only when a stored profile
     * exists, and the rebuild adds the logout entry at position 8.
     */
    private void bindNavigationHeaderInfo()
    {
        if (isUserLogin())
        {
            RelativeLayout layout = findViewById(R.id.user_header);
            findViewById(R.id.default_header).setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);

            TextView textName = layout.findViewById(R.id.text_user_name);
            TextView textCurrentCredit = layout.findViewById(R.id.text_current_credit);

            if (Hawk.contains("key_user_info")) {
                if (data != null) {
                    textName.setText(data.getFirstName());
                    textCurrentCredit.setText(String.valueOf(data.getCredit()));
                }
                setNavigationViewItems();
            }
        }
    }

    /**
     * For a logged-in user, the toolbar credit counter opens user settings with argument 2; a tap
     * while logged out does nothing.
     */
    private void bindToolbarClicks()
    {
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (isUserLogin())
                    UserSettingsActivity.start(MainActivity.this, 2);
            }
        });
    }

    /**
     * Neither header button checks the login state here.
     */
    private void bindNavHeaderClicks()
    {
        findViewById(R.id.button_account_settings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UserSettingsActivity.start(MainActivity.this, 0);
            }
        });

        findViewById(R.id.button_buy_credit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CreditPackageActivity.start(MainActivity.this, false, false);
            }
        });
    }

    /**
     * Positions follow the order built in setNavigationViewItems: 0 credit packages, 1 earn
     * credit, 2 share text, 3 store page, 4 how-to-use, 5 how-to-readings, 6 contact, 7 about, 8
     * exit. Position 8 exists only for logged-in users, so changing the list order means changing
     * these checks and the navPosition values used in onCreate.
     */
    private void bindNavigationClicks()
    {
        listViewNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0) {
                    CreditPackageActivity.start(MainActivity.this, false, false);
                }

                if (position == 1) {
                    EarnCreditActivity.start(MainActivity.this);
                }

                // Gonder Butonu
                if (position == 2) {

                    String shareURL = getString(R.string.share_url_text);

                    // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target
                    // app each time; the text is the share message and the share URL resource
                    // joined by one space.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                    intent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", getString(R.string.share_with_friends_text), shareURL));
                    startActivity(Intent.createChooser(intent, getString(R.string.share_url_title_text)));
                }

                if (position == 3) {
                    openAppOnPlayStore();
                }

                if (position == 4) {

                    // Entries that open another screen or swap the fragment close the drawer
                    // first; entries 0 to 3 leave it open, and onResume closes it when the user
                    // returns.
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                        mDrawerLayout.closeDrawers();
                    }
                    HowToUseActivity.start(MainActivity.this);
                }

                if (position == 5)
                {
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                        mDrawerLayout.closeDrawers();

                    HowToReadingsActivity.start(MainActivity.this);

                }

                if (position == 6) {

                    addFragment(ContactFragment.newInstance());

                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                        mDrawerLayout.closeDrawers();
                }

                //  Bizi Taniyin
                if (position == 7) {

                    addFragment(AboutFragment.newInstance());

                    if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                        mDrawerLayout.closeDrawers();
                }

                // cikis Butonu
                if (position == 8) {
                    exitUser();
                }
            }
        });
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, ActivityNotFoundException
     * leads to the web store page for the same package name.
     */
    private void openAppOnPlayStore()
    {
        try
        {
            Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }

        catch (ActivityNotFoundException anfe)
        {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    /**
     * The home icon replaces the fragment only when another fragment is showing, so repeated taps
     * do not push duplicate home entries onto the back stack.
     */
    private void bindTabMenuClicks()
    {
        findViewById(R.id.duvar_icon).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (!(currentFragment instanceof HomeFragment))
                    addFragment(HomeFragment.newInstance());
            }
        });

        findViewById(R.id.buy_credit).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CreditPackageActivity.start(v.getContext(), false, false);
            }
        });

        //Fal baktir
        findViewById(R.id.fal_baktir).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Logged-in users get the fortune type dialog; everyone else gets beMemberDialog.
                if (isUserLogin())
                    ChooseStaticFortuneDialog.newInstance(new ChooseStaticFortuneDialog.TypeSelectListener()
                    {
                        @Override
                        public void OnGetType(int typeId) {
                        }
                    }).show(getSupportFragmentManager(), "dialogFragment");

                else
                    beMemberDialog();
            }
        });

        findViewById(R.id.my_fortune).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isUserLogin())
                    MyFortuneTabActivity.start(view.getContext());
                else
                    beMemberDialog();
            }
        });

        findViewById(R.id.my_messages).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isUserLogin())
                    MessagesTabActivity.start(view.getContext());
                else
                    beMemberDialog();
            }
        });
    }

    /**
     * Shows 0 unless a stored profile exists, data is loaded and its credit is non-null. Example:
     * a loaded profile with credit 15 shows "15", and a null credit shows "0".
     */
    private void bindUserCreditData()
    {
        int credit = 0;
        if (Hawk.contains("key_user_info"))
        {
            if (data != null)
            {
                if (data.getCredit() != null)
                    credit = data.getCredit();
            }
        }

        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    /**
     * Requests the default sign-in plus email and the Drive app-data scope. enableAutoManage
     * connects and disconnects the client along with this activity's lifecycle and reports
     * unresolved connection failures to onConnectionFailed.
     */
    private void bindGPlusData()
    {
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Builds eight fixed entries, plus a ninth logout entry only when isUserLogin is true. Each
     * call sets a fresh adapter, so calling it after a login-state change is what updates the
     * menu.
     */
    private void setNavigationViewItems()
    {
        ArrayList<NavigationModel> navigationList = new ArrayList<>();
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_credit), R.drawable.kredi));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_credit_congralation), R.drawable.ucretsiz));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_share), R.drawable.ic_action_share));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_degerlendir), R.drawable.ic_action_star));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_how_to_work), R.drawable.ic_action_how_to));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_how_to_reading), R.drawable.ic_action_how_reading));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_community_form), R.drawable.ic_action_comunicating));
        navigationList.add(new NavigationModel(getString(R.string.drawer_menu_our_informations), R.drawable.ic_action_we_info));

        if (isUserLogin())
            navigationList.add(new NavigationModel(getString(R.string.drawer_menu_log_out), R.drawable.ic_action_exit));

        NavigationAdapter navAdapter = new NavigationAdapter(this, R.layout.item_navigation_menu, navigationList);
        listViewNavigation.setAdapter(navAdapter);
    }

    /**
     * Must run before setupDrawerToggle, which passes this toolbar to ActionBarDrawerToggle.
     */
    void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shown for actions that need an account. It is not cancelable, so it closes only through a
     * button; the positive button opens SplashActivity and finishes this screen.
     */
    private void beMemberDialog()
    {
        new MaterialDialog.Builder(this)
                .content(R.string.member_using_future)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .positiveColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .positiveText(R.string.be_member)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        SplashActivity.start(MainActivity.this);
                        finish();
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

    /**
     * Returns false when the Hawk key is missing, for example after Hawk.deleteAll on logout;
     * otherwise it returns the stored value, which either sign-in's onNext sets to true.
     */
    private boolean isUserLogin()
    {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login"))
        {
            isUserLogin = Hawk.get("user_is_login");
        }
        return isUserLogin;
    }

    /**
     * The request runs on the io scheduler and delivers results on the main thread, because the
     * callbacks touch views. onNext caches the profile and the option lists in Hawk. onComplete
     * reads the profile back into data, refreshes header and credit, then either launches a
     * pending notification screen once or runs checkSharedFortune. onError logs and runs
     * checkSharedFortune without refreshing the header.
     */
    private void getProfileWithParams()
    {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.coffee-reading.example").create(UserInfoService.class)
                .getProfileWithParams()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<ConfigsResponse>() {
                    @Override
                    public void onNext(ConfigsResponse value) {

                        // key_user_info is read back by bindNavigationHeaderInfo and
                        // bindUserCreditData, and key_user_first_reading by checkClickedFortune.
                        Hawk.put("key_user_info", value.getUserProfil());
                        Hawk.put("key_user_first_reading", value.isCampaingFirstReading());
                        Hawk.put("key_user_app_evaluation", value.isAppEvaluation());
                        Hawk.put("key_user_facebook_login", value.isFacebookLogin());
                        Hawk.put("key_dream_frequency", value.getDreamingFrequencyOpts());
                        Hawk.put("key_dream_time", value.getDreamTimeOpts());
                        Hawk.put("key_mood_after_dream", value.getMoodAfterDreamOpts());
                        Hawk.put("key_gender_data", value.getGenderOpts());

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.d("onError", String.valueOf(e.getMessage()));
                        checkSharedFortune();
                    }

                    @Override
                    public void onComplete() {

                        data = Hawk.get("key_user_info");
                        bindNavigationHeaderInfo();
                        bindUserCreditData();

                        // isNotification is reset before launching, so only the first completed
                        // fetch after a notification launch opens intentStore; later resumes take
                        // the else branch.
                        if (isNotification)
                        {
                            isNotification = false;
                            Log.d("", "onComplete: true");
                            if (intentStore != null)
                                startActivity(intentStore);
                        }
                        else
                        {
                            checkSharedFortune();
                        }
                    }
                });
    }

    /**
     * Stores the token as Base64 of the token followed by a colon, without line wraps. Example:
     * token "abc" becomes "abc:" and is saved as "YWJjOg==". getBytes uses the platform default
     * charset, which is UTF-8 on Android.
     */
    private void saveToken(String oldToken)
    {
        String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token", token);
    }

    /**
     * Posts the profile collected in userInfo, the raw Graph JSON as socialData and the referral
     * code from Hawk. On success it marks the user as logged in and stores the returned user and
     * the encoded token, then onComplete updates the header views straight from Hawk.
     */
    private void sendFacebookInfo(JSONArray socialData, String userName)
    {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.coffee-reading.example").create(UserInfoService.class)
                .sendFacebookInfo(userInfo.getEmail(),
                        userName,
                        userInfo.getGender(),
                        socialData,
                        userInfo.getProfilePhoto(),
                        1,
                        0,
                        getUserRefCode(),
                        String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value)
                    {
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken());
                        bindNavigationHeaderInfo();

                        // Relies on getFbUserData having stored LoginTypes.FB under
                        // "user_login_type" before this request was sent; the first-login flag
                        // itself comes from the server response.
                        if (value.getFirstLogin() &&
                                Hawk.contains("user_login_type") &&
                                Hawk.get("user_login_type").equals(LoginTypes.FB))
                        {
                            Log.d("", "first login " + Hawk.get("user_login_type"));

                            EarnCreditDialog.newInstance(R.drawable.basarili_icon,
                                    getString(R.string.congratulations_text),
                                    getString(R.string.facebook_login_earn_credit_info_text),
                                    getString(R.string.earn_credit_dialo_close_text),
                                    new EarnCreditDialog.ClosingListener()
                                    {
                                        @Override
                                        public void OnClose() {

                                        }
                                    }).show(getSupportFragmentManager(), "");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava, onError and onComplete exclude each other, so after a failure
                        // nothing is stored, the header is not switched and the user stays logged
                        // out.
                        Toast.makeText(MainActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                        // Reads back the user stored in onNext. This local shadows the data field,
                        // which stays unchanged until the next profile fetch.
                        ProfileData data = Hawk.get("key_user_info");
                        RelativeLayout layout = findViewById(R.id.user_header);
                        findViewById(R.id.default_header).setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);

                        TextView textName = layout.findViewById(R.id.text_user_name);
                        TextView textCurrentCredit = layout.findViewById(R.id.text_current_credit);

                        textName.setText(data.getFirstName());
                        textCurrentCredit.setText(String.valueOf(data.getCredit()));
                        setNavigationViewItems();

                    }
                });
    }

    /**
     * Every call pushes a back-stack entry. commit() schedules the transaction instead of running
     * it at once, and it throws IllegalStateException if called after the activity has saved its
     * state.
     */
    public void addFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * First step of the pending-action chain. A shared fortune id in Hawk takes priority:
     * logged-in users get FortuneResultActivity, logged-out users get nothing, and in both cases
     * the later checks are skipped. Without a shared id, the chain continues in
     * checkClickedFortune.
     */
    private void checkSharedFortune()
    {
        Integer sharedFortuneId = getSharedFortuneId();
        if (sharedFortuneId != null)
        {
            Log.d("", "checkSharedFortune: " + sharedFortuneId);
            if (isUserLogin()) {
                // A local variable; the notification field of the same name is not touched.
                Intent intentStore = new Intent(MainActivity.this, FortuneResultActivity.class);
                intentStore.putExtra("key_fortune_id", sharedFortuneId);
                intentStore.putExtra("is_from_shared", true);
                intentStore.putExtra("user_login_type", isFirstLogin);
                startActivity(intentStore);
            }
        }
        else
        {
            Log.d("", "checkSharedFortune: null");
            checkClickedFortune();
        }
    }

    private String getUserRefCode()
    {
        if (Hawk.contains("key_user_ref_code"))
        {
            return Hawk.get("key_user_ref_code");
        }
        return "";
    }

    /**
     * Returns null when no shared fortune is pending; a value stored under this key with a type
     * other than Integer throws ClassCastException on return.
     */
    private Integer getSharedFortuneId()
    {
        if (Hawk.contains("shared_fortune_id"))
        {
            return Hawk.get("shared_fortune_id");
        }
        return null;
    }

    /**
     * Checks run in order: clicked fortune id (loads its detail), clicked teller id (opens the
     * teller screen), first-login reward dialog for Facebook, then the one-time campaign popup.
     * Each step runs only when the ones before it found nothing. Example: with no clicked ids,
     * isFirstLogin false, key_user_first_reading false and key_is_first_run absent, the popup
     * shows and key_is_first_run becomes false.
     */
    private void checkClickedFortune()
    {
        Integer clickedFortuneId = getClickedFortuneId();
        if (clickedFortuneId != null)
        {
            Log.d("", "checkClickedFortune: " + clickedFortuneId);
            if (isUserLogin()) {
                getDetail(clickedFortuneId);
            }
        }
        else
        {
            Integer clickedTellerId = getClickedTellerId();
            if (clickedTellerId != null)
            {
                Log.d("", "checkClickedTeller: " + clickedTellerId);
                if (isUserLogin()) {
                    TellerInfoActivity.start(this, clickedTellerId, 0);
                    // The id is removed only after the screen opens, so a logged-out user keeps it
                    // pending for a later resume after signing in.
                    if (Hawk.contains("clicked_teller_id")) {
                        Hawk.delete("clicked_teller_id");
                    }
                }
            }
            else
            {
                Log.d("", "checkClickedFortune: null");
                if (isFirstLogin) {

                    if (Hawk.contains("user_login_type") && Hawk.get("user_login_type").equals(LoginTypes.FB)) {
                        EarnCreditDialog.newInstance(R.drawable.basarili_icon,
                                getString(R.string.congratulations_text),
                                getString(R.string.facebook_login_earn_credit_info_text),
                                getString(R.string.earn_credit_dialo_close_text),
                                new EarnCreditDialog.ClosingListener() {
                                    @Override
                                    public void OnClose() {

                                    }
                                }).show(getSupportFragmentManager(), "");
                    }
                    // Reset whether or not the dialog was shown, so later resumes in this instance
                    // skip the reward step; the campaign popup check is skipped for this pass.
                    isFirstLogin = false;
                }
                else if (Hawk.contains("key_user_first_reading"))
                {
                    boolean isCampaign = Hawk.get("key_user_first_reading");
                    if (!isCampaign)
                    {
                        // A missing key reads as true, so the popup shows at most once per Hawk
                        // store; Hawk.deleteAll on logout removes the key, and the popup can then
                        // show again.
                        boolean isFirstRun = Hawk.get("key_is_first_run", true);
                        if (isFirstRun)
                        {
                            // Does not show a dialog while the activity is finishing; the
                            // first-run flag is cleared either way.
                            if (!isFinishing())
                                showCampaignPopup();

                            Hawk.put("key_is_first_run", false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses commitAllowingStateLoss because this can run from a network callback that arrives after
     * the activity saved its state, where commit() would throw; in that case the dialog can be
     * lost when the state is restored.
     */
    private void showCampaignPopup()
    {
        FirstReadingDialog dialogFragment = FirstReadingDialog.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null)
        {
            manager.beginTransaction()
                    .add(dialogFragment, "")
                    .commitAllowingStateLoss();

        }
    }

    /**
     * Closing the campaign popup needs no action here.
     */
    @Override
    public void onClose()
    {

    }

    /**
     * Opens credit packages with its first flag set to true, unlike the drawer and tab entries,
     * and finishes this screen.
     */
    @Override
    public void onBuy()
    {
        CreditPackageActivity.start(this, true, false);
        finish();
    }

    private Integer getClickedFortuneId()
    {
        if (Hawk.contains("clicked_fortune_id"))
        {
            return Hawk.get("clicked_fortune_id");
        }
        return null;
    }

    private Integer getClickedTellerId()
    {
        if (Hawk.contains("clicked_teller_id"))
        {
            return Hawk.get("clicked_teller_id");
        }
        return null;
    }

    /**
     * On success, opens MyFortuneDetailActivity with the id and the first-login flag. On error,
     * shows the deleted-fortune toast and removes clicked_fortune_id, so later resumes stop
     * requesting it.
     */
    private void getDetail(final int fortuneId)
    {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.coffee-reading.example").create(FortuneService.class)
                .getMyFortuneDetail(fortuneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<MyFortuneDetailResponse>()
                {
                    @Override
                    public void onNext(MyFortuneDetailResponse value)
                    {
                        Intent intentStore = new Intent(MainActivity.this, MyFortuneDetailActivity.class);
                        intentStore.putExtra("key_fortune_id", fortuneId);
                        intentStore.putExtra("user_login_type", isFirstLogin);
                        startActivity(intentStore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MainActivity.this, R.string.this_fortune_deleted_text, Toast.LENGTH_SHORT).show();
                        if (Hawk.contains("clicked_fortune_id")) {
                            Hawk.delete("clicked_fortune_id");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //FACEBOOK LOGIN

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to the Facebook callback manager first, which acts only on its own
        // request codes; the Google sign-in result is then picked out by RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * Opens the Facebook login flow for public_profile and email; the callback registered next
     * receives the outcome when onActivityResult forwards the result.
     */
    public void fbLogin()
    {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, getFbUserData());
    }

    /**
     * On success, requests the user's own Graph profile with the new access token, fills userInfo
     * and calls sendFacebookInfo from the Graph callback. Cancel is ignored and errors only print
     * a stack trace, so the screen stays logged out in those cases.
     */
    private FacebookCallback<LoginResult> getFbUserData()
    {
        return new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response)
                    {
                        // A failed profile request hands a null object: nothing is sent then.
                        if (object == null)
                            return;
                        Log.e("FB_RESPONS-->", object.toString());
                        // socialData is a one-element array holding the whole Graph response
                        // object.
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(object);

                        try
                        {
                            // getString throws JSONException when id is missing, which skips the
                            // rest of the block, so nothing is sent; the other fields are optional
                            // and checked with has.
                            userId = object.getString("id");
                            userInfo.setId(userId);
                            // Builds the picture address on the Graph host from the user id,
                            // asking for a 500 by 500 image.
                            profilePicture = "https://graph.facebook.com/" + userId + "/picture?width=500&height=500";
                            userInfo.setProfilePhoto(profilePicture);

                            if (object.has("first_name"))
                                userInfo.setName(object.getString("first_name"));

                            if (object.has("last_name"))
                                userInfo.setLastName(object.getString("last_name"));

                            if (object.has("email"))
                                userInfo.setEmail(object.getString("email"));

                            if (object.has("gender"))
                                userInfo.setGender(object.getString("gender"));

                            String userName = userInfo.getName() + " " + userInfo.getLastName();

                            userInfo.setBalance("0.00");
                            userInfo.setFirstName(userInfo.getName());

                            // Must be stored before sendFacebookInfo, whose onNext compares it
                            // with LoginTypes.FB to decide whether to show the reward dialog.
                            Hawk.put("user_login_type", LoginTypes.FB);

                            sendFacebookInfo(jsonArray, userName);
                        }

                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                Bundle parameters = new Bundle();
                // Only id is required by the callback; the other fields are read when the response
                // contains them.
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel()
            {
            }

            @Override
            public void onError(FacebookException e)
            {
                e.printStackTrace();
            }
        };
    }

    /**
     * Revokes the app's permissions with a DELETE on the user's permissions edge, then logs out
     * locally in the callback, which runs whatever the response was.
     */
    private void logOutFacebook()
    {
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();
    }

    private void loginWithGPlus()
    {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

        if (opr.isDone())
        {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        }
        else
        {
            ProgressDialogUtils.getInstance().show(MainActivity.this, getString(R.string.loading_title));
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>()
            {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult)
                {
                    ProgressDialogUtils.getInstance().dismiss();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Same flow as sendFacebookInfo but for Google, with socialData holding the name, mail and
     * userId objects. Unlike the Facebook path, onNext also sets data before binding the header,
     * so name and credit show at once, and no first-login dialog is shown.
     */
    private void sendGoogleInfo(JSONArray socialData, String userName)
    {
        BrilaVexApplication.getNetwork().serviceBuilder("https://api.coffee-reading.example").create(UserInfoService.class)
                .sendGoogleInfo(userInfo.getEmail(),
                        userName,
                        socialData,
                        0,
                        1,
                        getUserRefCode(),
                        String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>()
                {
                    @Override
                    public void onNext(TokenResponse value)
                    {
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken());
                        data = value.getUser();
                        bindNavigationHeaderInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MainActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only logs the failure, and only when a message exists, since getErrorMessage can return
     * null.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        if (connectionResult.getErrorMessage() != null) {
            Log.d("Gpus_connection", connectionResult.getErrorMessage());
        }
    }

    /**
     * Failed results are ignored. On success, copies the account's photo, name, id and email into
     * userInfo, records GOOGLE as the login type, builds three single-field JSON objects and posts
     * them through sendGoogleInfo. The login type is stored and the request is sent even when the
     * account is null, using whatever userInfo already held.
     */
    private void handleSignInResult(GoogleSignInResult result)
    {
        if (result.isSuccess())
        {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null)
            {
                if (acct.getPhotoUrl() != null)
                {
                    Uri photo = acct.getPhotoUrl();
                    userInfo.setProfilePhoto(String.valueOf(photo));
                }

                if (acct.getId() != null)
                    userInfo.setName(acct.getDisplayName());

                if (acct.getDisplayName() != null) {
                    String [] splitName = acct.getDisplayName().split("\\s+");
                    userInfo.setId(acct.getId());
                    userInfo.setFirstName(Arrays.toString(splitName));
                }

                if (acct.getEmail() != null) {
                    userInfo.setEmail(acct.getEmail());
                }
            }

            Hawk.put("user_login_type", LoginTypes.GOOGLE);

            JSONArray jsonArray = new JSONArray();

            // With org.json, putting a null value removes the key, so a missing name, mail or id
            // leaves that object empty.
            try
            {
                JSONObject objName = new JSONObject();
                objName.put("name", userInfo.getName());

                JSONObject objMail = new JSONObject();
                objMail.put("mail", userInfo.getEmail());

                JSONObject objUserId = new JSONObject();
                objUserId.put("userId", userInfo.getId());

                jsonArray.put(objName);
                jsonArray.put(objMail);
                jsonArray.put(objUserId);

                sendGoogleInfo(jsonArray, userInfo.getName());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the interactive Google account picker; the result returns through onActivityResult
     * under RC_SIGN_IN.
     */
    private void signIn()
    {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void disconnectGoogle()
    {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Signs out of Google; the returned status is not inspected.
     */
    private void signOut()
    {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(@NonNull Status status) {
            }
        });
    }

    /**
     * Asks for confirmation before logging out. On confirm, Hawk.deleteAll clears the login flag,
     * token, stored profile, pending ids and first-run flag. Both social sessions are then ended
     * and the login screen replaces this one; the Facebook and Google calls are asynchronous and
     * can finish after this activity has finished.
     */
    private void exitUser()
    {
        new MaterialDialog.Builder(this)
                .content(R.string.exit_user)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        Hawk.deleteAll();
                        logOutFacebook();
                        signOut();
                        UserIsLoginActivity.start(MainActivity.this);
                        finish();
                    }
                })
                .negativeText(R.string.dialog_cancel)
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

    /**
     * Syncs the toggle icon with the drawer state after the saved state has been restored, which
     * the sync in setupDrawerToggle during onCreate cannot reflect.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    /**
     * Needs mDrawerLayout and toolbar, so it runs after bindViews and setupToolbar; the app name
     * string serves as both the open and the close description.
     */
    void setupDrawerToggle() {
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        toggle.syncState();
    }

}
