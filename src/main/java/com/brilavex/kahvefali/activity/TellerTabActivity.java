/*
 * Hosts a two-page teller screen (teller list and favorites) with a navigation drawer and a bottom
 * tab menu, and lets a guest sign in through Facebook or Google from the drawer header. Login
 * state, the profile, the token and the referral code live in Hawk storage, and most methods read
 * them fresh to choose what to show and which actions are allowed. A sign-in fills the shared
 * userInfo object, posts it to UserInfoService, stores the returned user and token, then redraws
 * the drawer header and menu. onCreate must build the views and both login clients before any
 * click handler can use them.
 */
package com.brilavex.kahvefali.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.brilavex.kahvefali.adapter.BrilaVexPagerAdapter;
import com.brilavex.kahvefali.adapter.NavigationAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.base.BaseActivity;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.enums.LoginTypes;
import com.brilavex.kahvefali.event.RefreshEvent;
import com.brilavex.kahvefali.fragment.TellerFavoriteFragment;
import com.brilavex.kahvefali.fragment.TellerListFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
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
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Google client's connection-failure listener and as the pager's page listener, so it
 * receives onPageSelected for both tabs.
 */
public class TellerTabActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener,
        ViewPager.OnPageChangeListener {

    /**
     * Pages and titles are parallel lists: index 0 is the teller list and index 1 the favorites
     * page, matching the tab positions.
     */
    public List<Fragment> fragmentList;
    public List<String> pageTitle;
    public DrawerLayout mDrawerLayout;
    public LinearLayout tabMenu;
    public FrameLayout shadowBackground;
    private ListView listViewNavigation;
    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Application object that tracks the current activity; set in onResume and cleared in onPause
     * and onDestroy.
     */
    private BrilaVexApplication application;
    /**
     * Working profile filled by whichever sign-in path ran last and read by sendGoogleInfo or
     * sendFacebookInfo to build the request.
     */
    private ProfileData userInfo;
    GoogleApiClient mGoogleApiClient;
    CallbackManager callbackManager;
    /**
     * Request code for the Google sign-in screen; onActivityResult compares against it to decide
     * whether to parse a Google result.
     */
    private static final int RC_SIGN_IN = 9001;
    private String profilePicture;
    private String userId;
    /**
     * Fortune type passed to both pages; stays 0 when the activity was started without extras.
     */
    private int fortuneTypeId;

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so the activity is only left once the drawer
        // is closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The "type_id" extra written here is the one onCreate reads into fortuneTypeId.
     */
    public static void start(Context context, int idType) {
        final Intent starter = new Intent(context, TellerTabActivity.class);
        starter.putExtra("type_id", idType);
        context.startActivity(starter);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_teller_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type id must be read before bindViews, because bindViews passes it into the two page
        // fragments.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fortuneTypeId = getIntent().getExtras().getInt("type_id");
        }
        application = (BrilaVexApplication) getApplicationContext();
        userInfo = new ProfileData();
        // The Facebook SDK and its callback manager are set up before any view can trigger
        // fbLogin, which needs callbackManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Order matters: bindViews assigns the drawer and list used by openNavigationItem and
        // setupDrawerToggle, and setupToolbar assigns the toolbar the toggle is attached to.
        bindViews();
        setupToolbar();
        ProgressDialogUtils.getInstance().show(this, getString(R.string.teller_list));
        bindUserCreditData();
        openNavigationItem();
        setupDrawerToggle();
        bindTabMenuClicks();
        bindToolbarClicks();
        // The Google client is built here, before disconnectGoogle reads it and before signIn can
        // be tapped.
        bindGPlusData();
        disconnectGoogle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return re-reads stored credit and profile, so the drawer and gold counter show
        // whatever is in Hawk at that moment.
        application.setCurrentActivity(this);
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();
        bindUserCreditData();
        bindNavigationHeaderInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guest header's buttons get fresh listeners on every start; register and login
        // screens replace this activity by finishing it.
        RelativeLayout layout = findViewById(R.id.default_header);
        RelativeLayout btnFacebook = layout.findViewById(R.id.button_facebook);
        Button btnMemberRegister = layout.findViewById(R.id.btn_member_register);
        Button btnMemberLogin = layout.findViewById(R.id.btn_member_login);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbLogin();
            }
        });
        RelativeLayout btnGoogle = layout.findViewById(R.id.button_google);
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        btnMemberRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberRegisterActivity.start(v.getContext());
                finish();
            }
        });
        btnMemberLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberLoginActivity.start(v.getContext());
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        application.clearReferences();
        // Closes the list's progress dialog before a screen opened from it shows its own, which
        // ProgressDialogUtils would track instead, leaving this one up.
        ProgressDialogUtils.getInstance().dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.clearReferences();
    }

    /**
     * Renames the favorites tab (position 1); does nothing if the tab layout or that tab does not
     * exist yet.
     */
    public void setLikeTabText(String likeText) {
        if (tabLayout != null && tabLayout.getTabAt(1) != null)
            tabLayout.getTabAt(1).setText(likeText);
    }


    /**
     * Shows 0 when no profile is stored or its credit is null; otherwise the stored credit, e.g. a
     * stored credit of 25 shows "25".
     */
    private void bindUserCreditData() {
        int credit = 0;
        if (Hawk.contains("key_user_info")) {
            ProfileData data = Hawk.get("key_user_info");
            if (data != null && data.getCredit() != null)
                credit = data.getCredit();
        }
        TextView headerTextCredit = findViewById(R.id.text_gold);
        headerTextCredit.setText(String.valueOf(credit));
    }

    private void bindToolbarClicks() {
        // Only signed-in users reach the settings screen from the gold counter; for guests the tap
        // does nothing.
        findViewById(R.id.container_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin())
                    UserSettingsActivity.start(TellerTabActivity.this, 2);
            }
        });
    }

    /**
     * Posts the Google profile and social data with the stored referral code and userInfo's id as
     * a string; on success marks the user as logged in, stores the returned user and token, and
     * redraws the header.
     */
    private void sendGoogleInfo(JSONArray socialData, String userName) {
        application
                .getNetwork()
                .serviceBuilder("https://api.coffee-fortune.example")
                .create(UserInfoService.class)
                .sendGoogleInfo(
                        userInfo.getEmail(),
                        userName,
                        socialData,
                        0,
                        1,
                        getUserRefCode(),
                        String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value) {
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken());
                        bindNavigationHeaderInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only shows a short error toast; nothing is stored, so
                        // the user stays a guest.
                        Toast.makeText(TellerTabActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Acts only if the client is already connected, in which case it drops and reopens that
     * connection.
     */
    private void disconnectGoogle() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Facebook results are always forwarded above; a Google result is parsed only for this
        // request code.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * A failed Google result is ignored. On success it copies the account's photo, name, id and
     * email into userInfo, records Google as the login type, and sends the data on.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                if (acct.getPhotoUrl() != null) {
                    Uri photo = acct.getPhotoUrl();
                    userInfo.setProfilePhoto(String.valueOf(photo));
                }
                // The display name is copied only when the account has an id, and the id itself is
                // set only when a display name exists.
                if (acct.getId() != null)
                    userInfo.setName(acct.getDisplayName());
                if (acct.getDisplayName() != null) {
                    // Example: a display name "Ayse Kaya" splits on whitespace to ["Ayse",
                    // "Kaya"], and Arrays.toString makes the first name "[Ayse, Kaya]".
                    String[] splitName = acct.getDisplayName().split("\\s+");
                    userInfo.setId(acct.getId());
                    userInfo.setFirstName(Arrays.toString(splitName));
                }
                if (acct.getEmail() != null)
                    userInfo.setEmail(acct.getEmail());
            }
            Hawk.put("user_login_type", LoginTypes.GOOGLE);

            final JSONArray jsonArray = new JSONArray();
            try {
                final JSONObject objName = new JSONObject();
                objName.put("name", userInfo.getName());
                final JSONObject objMail = new JSONObject();
                objMail.put("mail", userInfo.getEmail());
                final JSONObject objUserId = new JSONObject();
                objUserId.put("userId", userInfo.getId());
                jsonArray.put(objName);
                jsonArray.put(objMail);
                jsonArray.put(objUserId);
                Log.d("TAB_INFOS-->", jsonArray.toString());
                sendGoogleInfo(jsonArray, userInfo.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts Facebook login for profile and email, then registers the handler; the login result
     * only reaches that handler through onActivityResult passing it to callbackManager.
     */
    public void fbLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, getFbUserData());
    }

    private FacebookCallback<LoginResult> getFbUserData() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login, asks the Graph API for the user's own profile with the fields
                // listed below, and handles the answer in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // A failed profile request hands a null object: nothing is sent then.
                                if (object == null)
                                    return;
                                Log.e("fb_data-->", object.toString());
                                Log.e("fb_data->", response.toString());
                                // The whole Graph profile object becomes the single element of the
                                // social data array sent to the server.
                                final JSONArray jsonArray = new JSONArray();
                                jsonArray.put(object);
                                try {
                                    // A missing "id" throws JSONException here, skipping
                                    // everything below, so nothing is stored or sent.
                                    userId = object.getString("id");
                                    userInfo.setId(userId);
                                    // The profile photo address is derived from the Facebook id
                                    // with a 500 by 500 size request.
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

                                    // Example: first_name "Ayse" and last_name "Kaya" give the
                                    // user name "Ayse Kaya".
                                    final String userName = userInfo.getName() + " " + userInfo.getLastName();
                                    userInfo.setBalance("0.00");
                                    userInfo.setFirstName(userInfo.getName());
                                    // The login type is stored before the request so the
                                    // first-login check in sendFacebookInfo can see it.
                                    Hawk.put("user_login_type", LoginTypes.FB);
                                    sendFacebookInfo(jsonArray, userName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // These fields decide which keys the object in onCompleted can contain; the has()
                // checks above cover keys the user did not grant.
                parameters.putString("fields", "id, first_name, last_name, email, birthday, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();

            }
        };

    }

    /**
     * Posts the Facebook profile, gender, photo and social data with the referral code and
     * userInfo's id; success stores login state, user and token, and completion redraws the header
     * from storage.
     */
    private void sendFacebookInfo(JSONArray socialData, String userName) {
        application
                .getNetwork()
                .serviceBuilder("https://api.coffee-fortune.example")
                .create(UserInfoService.class)
                .sendFacebookInfo(
                        userInfo.getEmail(),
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
                    public void onNext(TokenResponse value) {
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken());
                        bindNavigationHeaderInfo();
                        // The earn-credit dialog appears only when the server marks this as the
                        // first login and the stored login type is still Facebook.
                        if (value.getFirstLogin() && Hawk.contains("user_login_type")
                                && Hawk.get("user_login_type").equals(LoginTypes.FB)) {
                            Log.d("", "first login " + Hawk.get("user_login_type"));
                            EarnCreditDialog.newInstance(
                                    R.drawable.basarili_icon,
                                    getString(R.string.congratulations_text),
                                    getString(R.string.facebook_login_earn_credit_info_text),
                                    getString(R.string.earn_credit_dialo_close_text),
                                    new EarnCreditDialog.ClosingListener() {
                                        @Override
                                        public void OnClose() {

                                        }
                                    }).show(getSupportFragmentManager(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(TellerTabActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so it reads back the user just stored and fills the
                        // signed-in header with its first name and credit.
                        final ProfileData data = Hawk.get("key_user_info");
                        final RelativeLayout layout = findViewById(R.id.user_header);
                        findViewById(R.id.default_header).setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        final TextView textName = layout.findViewById(R.id.text_user_name);
                        final TextView textCurrentCredit = layout.findViewById(R.id.text_current_credit);
                        textName.setText(data.getFirstName());
                        textCurrentCredit.setText(String.valueOf(data.getCredit()));
                        // Rebuilt now that user_is_login is true, so the menu gains the log-out
                        // entry at position 8.
                        setNavigationViewItems();
                    }
                });
    }

    /**
     * Returns the stored referral code, or an empty string when none has been saved.
     */
    private String getUserRefCode() {
        if (Hawk.contains("key_user_ref_code")) {
            return Hawk.get("key_user_ref_code");
        } else {
            return "";
        }
    }

    private void loginWithGPlus() {
        final OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            ProgressDialogUtils.getInstance().dismiss();
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            ProgressDialogUtils.getInstance().show(this, getString(R.string.loading_title));
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    ProgressDialogUtils.getInstance().dismiss();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    // Stores the access token as Base64 of "token:"
    private void saveToken(String oldToken) {
        // Example: a token "abc" is stored as Base64 of "abc:" using the default charset, i.e.
        // "YWJjOg==", without line breaks.
        final String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token", token);
    }

    /**
     * Opens Google's account chooser; the answer returns through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Requests the email and the Drive app-data scope. enableAutoManage ties the client to this
     * activity's lifecycle, connecting on start and disconnecting on stop, and reports connection
     * failures to onConnectionFailed.
     */
    private void bindGPlusData() {
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Finds the drawer views, fills the menu and header, then builds the two pages with their
     * titles and links tabs and pager to the same adapter.
     */
    private void bindViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        listViewNavigation = findViewById(R.id.listview_navigation);
        tabMenu = findViewById(R.id.tab_menu);
        // Needs listViewNavigation, found just above, because it sets that list's adapter.
        setNavigationViewItems();
        shadowBackground = findViewById(R.id.shadow_background);
        bindNavigationHeaderInfo();
        fragmentList = new ArrayList<>();
        fragmentList.add(TellerListFragment.newInstance(fortuneTypeId));
        fragmentList.add(TellerFavoriteFragment.newInstance(fortuneTypeId));
        pageTitle = new ArrayList<>();
        pageTitle.add(getString(R.string.annotator_title));
        pageTitle.add(getString(R.string.my_favorites));
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        BrilaVexPagerAdapter adapter = new BrilaVexPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Page changes call back into this activity, which posts a refresh event for either page.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Applies a bundled bold font at 15sp to every text view inside each tab. The casts assume the
     * tab layout's first child is a group of tab groups, and tabs must already exist, so it only
     * makes sense after setupWithViewPager.
     */
    public void changeTabsFont() {
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Proxima_Nova_Bold.otf");
        final ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        final int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            final ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            final int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                final View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font);
                    ((TextView) tabViewChild).setTextSize(15);
                }
            }
        }
    }

    /**
     * Builds eight fixed entries; the ninth, log-out, is added only for a signed-in user.
     * Positions must stay in step with the branches in openNavigationItem.
     */
    private void setNavigationViewItems() {
        final ArrayList<NavigationModel> navigationList = new ArrayList<>();
        NavigationModel navigationItem = new NavigationModel(getString(R.string.drawer_menu_credit), R.drawable.kredi);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_credit_congralation), R.drawable.ucretsiz);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_share), R.drawable.ic_action_share);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_degerlendir), R.drawable.ic_action_star);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_how_to_work), R.drawable.ic_action_how_to);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_how_to_reading), R.drawable.ic_action_how_reading);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_community_form), R.drawable.ic_action_comunicating);
        navigationList.add(navigationItem);
        navigationItem = new NavigationModel(getString(R.string.drawer_menu_our_informations), R.drawable.ic_action_we_info);
        navigationList.add(navigationItem);
        if (isUserLogin()) {
            navigationItem = new NavigationModel(getString(R.string.drawer_menu_log_out), R.drawable.ic_action_exit);
            navigationList.add(navigationItem);
        }
        final NavigationAdapter navAdapter = new NavigationAdapter(
                this,
                R.layout.item_navigation_menu,
                navigationList);
        listViewNavigation.setAdapter(navAdapter);
    }

    /**
     * Maps each menu position to its action; position 8 can only be tapped when the log-out entry
     * was added.
     */
    private void openNavigationItem() {
        listViewNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    CreditPackageActivity.start(TellerTabActivity.this, false, false);
                else if (position == 1)
                    EarnCreditActivity.start(TellerTabActivity.this);
                else if (position == 2) {
                    // The share text is the invitation string followed by a space and the share
                    // URL string, sent as plain text through the system chooser.
                    final String shareURL = getString(R.string.share_url_text);
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT,
                            String.format("%s %s",
                                    getString(R.string.share_with_friends_text),
                                    shareURL));
                    startActivity(Intent.createChooser(intent,
                            getString(R.string.share_url_title_text)));
                } else if (position == 3)
                    openAppOnPlayStore();
                else if (position == 4) {
                    // The drawer is closed before opening the help screens so it is not left open
                    // on return (onResume also closes it).
                    if (mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.closeDrawers();
                    HowToUseActivity.start(TellerTabActivity.this);
                } else if (position == 5) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START))
                        mDrawerLayout.closeDrawers();
                    HowToReadingsActivity.start(TellerTabActivity.this);
                } else if (position == 6)
                    MainActivity.start(TellerTabActivity.this, false, 6);
                else if (position == 7)
                    MainActivity.start(TellerTabActivity.this, false, 7);
                else if (position == 8)
                    exitUser();

            }
        });
    }

    /**
     * Tries the store app's market address first; if no app can handle it,
     * ActivityNotFoundException falls through to the store's web page for the same package.
     */
    private void openAppOnPlayStore() {
        try {
            final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    /**
     * Asks for confirmation before signing out; cancel only closes the dialog.
     */
    private void exitUser() {
        new MaterialDialog.Builder(this)
                .content(R.string.exit_user)
                .theme(Theme.LIGHT)
                .contentColor(ContextCompat.getColor(this, R.color.mainActivityColor))
                .negativeColor(ContextCompat.getColor(this, R.color.navigation_item_credit))
                .positiveText(R.string.dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Wipes all Hawk entries, including the login flag, token, profile and
                        // referral code, then ends both social sessions and leaves for the login
                        // screen.
                        Hawk.deleteAll();
                        logOutFacebook();
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                        UserIsLoginActivity.start(TellerTabActivity.this);
                        finish();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Does nothing for guests and never switches back to the guest header; for a signed-in user it
     * shows the user header and fills it only when a profile is stored.
     */
    private void bindNavigationHeaderInfo() {
        if (isUserLogin()) {
            final RelativeLayout layout = findViewById(R.id.user_header);
            findViewById(R.id.default_header).setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            final TextView textName = layout.findViewById(R.id.text_user_name);
            final TextView textCurrentCredit = layout.findViewById(R.id.text_current_credit);
            if (Hawk.contains("key_user_info")) {
                final ProfileData data = Hawk.get("key_user_info");
                textName.setText(data.getFirstName());
                textCurrentCredit.setText(String.valueOf(data.getCredit()));
                bindNavHeaderClicks(layout);
                setNavigationViewItems();
            }
        }
    }

    /**
     * The settings button is looked up on the whole activity, while the buy-credit button is
     * looked up inside the given header.
     */
    private void bindNavHeaderClicks(View view) {
        findViewById(R.id.button_account_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSettingsActivity.start(TellerTabActivity.this, 0);
            }
        });
        view.findViewById(R.id.button_buy_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreditPackageActivity.start(TellerTabActivity.this, false, false);
            }
        });
    }

    /**
     * False when the flag was never stored, e.g. on first launch or after Hawk.deleteAll.
     */
    private boolean isUserLogin() {
        boolean isUserLogin = false;
        if (Hawk.contains("user_is_login"))
            isUserLogin = Hawk.get("user_is_login");
        return isUserLogin;

    }

    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The custom icon replaces the home indicator; the drawer toggle attached in
            // setupDrawerToggle uses this toolbar.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_navibar_icon);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Re-syncs the toggle after any restored state, so its icon matches whether the drawer is
        // open.
        toggle.syncState();
    }

    /**
     * Requires toolbar and mDrawerLayout to be set, so it must run after setupToolbar and
     * bindViews.
     */
    void setupDrawerToggle() {
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        toggle.syncState();
    }

    private void bindTabMenuClicks() {
        // The wall icon returns to MainActivity and finishes this screen, unlike the credit
        // button, which leaves it on the stack.
        findViewById(R.id.duvar_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(v.getContext(), false);
                finish();
            }
        });
        findViewById(R.id.buy_credit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditPackageActivity.start(v.getContext(), false, false);
            }
        });
        findViewById(R.id.fal_baktir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fortune request, my fortunes and messages are for members only; guests get the
                // membership prompt.
                if (isUserLogin())
                    ChooseStaticFortuneDialog.newInstance(new ChooseStaticFortuneDialog.TypeSelectListener() {
                        @Override
                        public void OnGetType(int typeId) {

                        }
                    }).show(getSupportFragmentManager(), "dialogFragment");
                else beMemberDialog();
            }
        });
        findViewById(R.id.my_fortune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin())
                    MyFortuneTabActivity.start(view.getContext());
                else beMemberDialog();
            }
        });
        findViewById(R.id.my_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUserLogin())
                    MessagesTabActivity.start(view.getContext());
                else beMemberDialog();
            }
        });
    }

    /**
     * The prompt can't be dismissed by tapping outside or back; "be member" replaces this screen
     * with SplashActivity.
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

                        SplashActivity.start(TellerTabActivity.this);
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
     * Revokes the app's Facebook permissions with a DELETE on the current token, then logs out of
     * the SDK once the request completes, whatever its response.
     */
    private void logOutFacebook() {
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest
                        .Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                    }
                }).executeAsync();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged, and only when they carry a message.
        if (connectionResult.getErrorMessage() != null)
            Log.d("failed_listener->", connectionResult.getErrorMessage());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting either page posts a RefreshEvent on the default EventBus for any subscriber
        // registered for it.
        switch (position) {
            case 0:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case 1:
                EventBus.getDefault().post(new RefreshEvent());
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
