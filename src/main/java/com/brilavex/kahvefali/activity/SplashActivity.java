/*
 * Shows the entry screen, which offers Facebook, Google, guest, member-login and registration
 * paths and a Turkish/English switch. On creation it sizes and slides the logo, then fades the
 * login controls in one after another. A social login fills the shared ProfileData, stores it and
 * the login type in Hawk, and posts it to the backend. On success the returned user and token
 * replace the stored ones, then MainActivity opens and this screen finishes. Switching language
 * stores the choice, calls the application's setLocale and relaunches this activity.
 */
package com.brilavex.kahvefali.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.brilavex.kahvefali.enums.LoginTypes;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.network.UserInfoService;
import com.brilavex.kahvefali.utils.FontUtils;
import com.brilavex.kahvefali.utils.ProgressDialogUtils;
import com.brilavex.kahvefali.utils.ResizeItemUtils;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private Button buttonFbLogin, buttonGplusLogin, buttonGuestLogin;
    private LinearLayout buttonContainer;

    private Animation fadeIn;
    private ImageView imageHoca;
    /**
     * Only "tr-TR" and "en" are handled by setLangFlags and the language buttons. Any other stored
     * value is kept here but leaves the default flags in place, and it makes the unselected button
     * do nothing.
     */
    private String selectedLanguage = "tr-TR";
    private ImageButton fabLanguageSelected;
    private ImageButton fabLanguageUnselected;
    private LinearLayout socialMediaContainer;
    private FrameLayout shadowBackground;
    /**
     * Set only by the Facebook Graph callback; the picture URL is derived from the id.
     */
    private String userId, profilePicture;
    private BrilaVexApplication application;

    /**
     * Receives every activity result forwarded in onActivityResult, which is how the Facebook
     * login callback gets its result.
     */
    CallbackManager callbackManager;

    /**
     * Request code that tags the Google sign-in intent so onActivityResult can tell its result
     * apart from others.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;

    /**
     * One instance shared by both login flows and stored in Hawk as the local profile. Fields a
     * flow does not set keep whatever an earlier flow put there.
     */
    private ProfileData userInfo;

    /**
     * Also used by the language buttons to relaunch this screen after a locale change.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SplashActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ResizeItemUtils resizeItemUtils = new ResizeItemUtils(this);
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        application = (BrilaVexApplication) getApplicationContext();
        callbackManager = CallbackManager.Factory.create();
        userInfo = new ProfileData();

        bindViews();
        setLangFlags();

        setResizeItems(resizeItemUtils);
        setAnimations();
        setFonts();
        setLanguageFabButtons();
        bindGPlusData();
        disconnectGoogle();
    }

    /**
     * Runs only when a language was stored; otherwise the layout's default flag drawables and the
     * "tr-TR" default stay. An unknown stored value matches no case, so the drawables are left
     * unchanged.
     */
    private void setLangFlags() {
        if (Hawk.contains("key_lang")) {
            selectedLanguage = Hawk.get("key_lang");
            switch (selectedLanguage) {
                case "tr-TR":
                    fabLanguageSelected.setImageDrawable(getResources().getDrawable(R.drawable.tur));
                    fabLanguageUnselected.setImageDrawable(getResources().getDrawable(R.drawable.ingilizce));
                    break;
                case "en":
                    fabLanguageSelected.setImageDrawable(getResources().getDrawable(R.drawable.ingilizce));
                    fabLanguageUnselected.setImageDrawable(getResources().getDrawable(R.drawable.tur));
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        findViewById(R.id.button_member_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberLoginActivity.start(v.getContext());
            }
        });

        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberRegisterActivity.start(v.getContext());
            }
        });

        findViewById(R.id.splash_backgorund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabLanguageUnselected.getVisibility() == View.VISIBLE) {
                    hideShadow(v);
                    fabLanguageUnselected.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The three login buttons route to this activity's onClick. The member-login and register
     * buttons get their own listeners in onStart.
     */
    private void bindViews() {
        imageHoca = findViewById(R.id.image_hoca);
        buttonFbLogin = findViewById(R.id.btn_facebook_login);
        buttonGplusLogin = findViewById(R.id.btn_gmail_login);
        buttonContainer = findViewById(R.id.button_container);
        buttonGuestLogin = findViewById(R.id.btn_guest);
        fabLanguageSelected = findViewById(R.id.fab_language_selected);
        fabLanguageUnselected = findViewById(R.id.fab_language_unselected);
        shadowBackground = findViewById(R.id.shadow_background);
        socialMediaContainer = findViewById(R.id.container);

        buttonFbLogin.setOnClickListener(this);
        buttonGuestLogin.setOnClickListener(this);
        buttonGplusLogin.setOnClickListener(this);
    }

    /**
     * Asks for the email and one extra scope on top of the default sign-in. enableAutoManage ties
     * the client's connect and disconnect to this activity's lifecycle and reports failures to
     * onConnectionFailed.
     */
    private void bindGPlusData() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    /**
     * Called only after a successful backend response, and it navigates away immediately.
     * isFirstLogin is unboxed for goHomeActivity, so a null value throws NullPointerException.
     * Example: token "abc" becomes the bytes of "abc:", which encode to "YWJjOg==". NO_WRAP keeps
     * the stored value free of line breaks.
     */
    private void saveToken(String oldToken, Boolean isFirstLogin) {
        // Stored as Base64 of "<token>:"
        String token = Base64.encodeToString((oldToken + ":").getBytes(), Base64.NO_WRAP);
        Hawk.put("user_token", token);
        goHomeActivity(isFirstLogin);
    }

    /**
     * Does nothing unless the client is already connected; when it is connected, the client
     * disconnects and then reconnects.
     */
    private void disconnectGoogle() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Takes a SHA digest of each signing certificate of the package and logs its Base64 at error
     * level. Base64.DEFAULT appends a line break to each value. Every failure is caught and
     * logged, so the method never throws.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.brilavex.kahvefali", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("hash key", hashKey);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * The first matching branch wins, and the sizes passed go to ResizeItemUtils unchanged. For
     * example, 5.8 inches gives a 300 by 300 logo with margin 340. Exactly 5.7 fails the strict
     * check and falls to the 5.0 branch, giving margin 320. Below 4.0 nothing is resized and the
     * layout values stay.
     */
    private void setResizeItems(ResizeItemUtils resizeItems) {
        if (resizeItems.getScreenInches() >= 6.0) {
            resizeItems.resizeItemRelativeCenter(imageHoca, 350, 350);
            resizeItems.setMarginTopRelative(socialMediaContainer, 425);
        } else if (resizeItems.getScreenInches() > 5.7) {
            resizeItems.resizeItemRelativeCenter(imageHoca, 300, 300);
            resizeItems.setMarginTopRelative(socialMediaContainer, 340);
        } else if (resizeItems.getScreenInches() >= 5.0) {
            resizeItems.resizeItemRelativeCenter(imageHoca, 300, 300);
            resizeItems.setMarginTopRelative(socialMediaContainer, 320);
        } else if (resizeItems.getScreenInches() >= 4.0) {
            resizeItems.resizeItemRelativeCenter(imageHoca, 250, 250);
            resizeItems.setMarginTopRelative(socialMediaContainer, 280);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Registers the callback right after starting the login, so it is in place when the result
     * comes back through onActivityResult.
     */
    public void fbLogin() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, getFbUserData());
    }

    /**
     * Cancel is ignored and errors are only printed, so the user stays on this screen with no
     * message.
     */
    private FacebookCallback<LoginResult> getFbUserData() {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Sends a Graph "me" request limited to the fields set below and handles its
                // answer asynchronously.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // A null object means no user data came back; nothing is stored or
                                // sent.
                                if (object != null) {

                                    Log.e("FB_DATA->", object.toString());
                                    Log.e("FB_DATA->", response.toString());

                                    // The whole raw Graph object is wrapped as the single element
                                    // of the array sent as social data.
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(object);

                                    try {
                                        // getString throws JSONException when "id" is missing,
                                        // which skips storing and sending entirely.
                                        userId = object.getString("id");
                                        userInfo.setId(userId);
                                        profilePicture = "https://graph.facebook.com/" + userId + "/picture?width=500&height=500";
                                        userInfo.setProfilePhoto(profilePicture);

                                        // Optional fields are set only when present, so absent
                                        // ones keep any earlier value in userInfo.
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

                                        // Built from whatever getName and getLastName return; Java
                                        // string concatenation renders a null as the text null.
                                        String userName = userInfo.getName() + " " + userInfo.getLastName();

                                        userInfo.setFirstName(userInfo.getName());
                                        // The profile and login type are stored before the backend
                                        // call, so they remain even when that call fails. A
                                        // successful response overwrites key_user_info with the
                                        // server's user.
                                        Hawk.put("key_user_info", userInfo);
                                        Hawk.put("user_login_type", LoginTypes.FB);
                                        sendFacebookInfo(jsonArray, userName);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Birthday is requested but never read in the callback.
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
     * The request runs on the io scheduler and its observer runs on the main thread, so the Toast
     * and the navigation touch the UI safely. The Facebook call passes 1 and 0 in the two integer
     * slots where the Google call passes 0 and 1.
     */
    private void sendFacebookInfo(JSONArray socialData, String userName) {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app-backend.example")
                .create(UserInfoService.class)
                .sendFacebookInfo(userInfo.getEmail(),
                        userName, userInfo.getGender(),
                        socialData, userInfo.getProfilePhoto(), 1, 0, getUserRefCode(), String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value) {
                        // The order matters: the login flag and the server user are stored before
                        // saveToken starts MainActivity and finishes this activity.
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken(), value.getFirstLogin());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a Toast is shown; the locally stored profile and login
                        // type from before the call remain.
                        Toast.makeText(SplashActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Unlike the Facebook call, it sends no gender and no photo URL.
     */
    private void sendGoogleInfo(JSONArray socialData, String userName) {

        BrilaVexApplication.getNetwork().serviceBuilder("https://api.app-backend.example")
                .create(UserInfoService.class)
                .sendGoogleInfo(userInfo.getEmail(),
                        userName,
                        socialData, 0, 1, getUserRefCode(), String.valueOf(userInfo.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse value) {
                        Hawk.put("user_is_login", true);
                        Hawk.put("key_user_info", value.getUser());
                        saveToken(value.getAccessToken(), value.getFirstLogin());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(SplashActivity.this, R.string.an_error_occuration_info_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Falls back to an empty string when no referral code was stored.
     */
    private String getUserRefCode() {
        return Hawk.contains("key_user_ref_code") ? Hawk.get("key_user_ref_code") : "";
    }

    /**
     * The logo moves up by half of (screen width minus 100) pixels over one second. Example: width
     * 1080 gives 980, so it moves -490; the integer division truncates, so 981 also gives -490.
     * When the slide ends, four controls fade in at 500, 800, 1100 and 1400 ms, all sharing one
     * Animation instance.
     */
    private void setAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int newWidth = width - 100;
        imageHoca.animate().translationY(-newWidth / 2).setDuration(1000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setDelayAnim(findViewById(R.id.container_facebok), fadeIn, 500);
                setDelayAnim(findViewById(R.id.container_google_plus), fadeIn, 800);
                setDelayAnim(buttonContainer, fadeIn, 1100);
                setDelayAnim(buttonGuestLogin, fadeIn, 1400);
            }
        });
    }

    private void setFonts() {
        FontUtils.regular(this, buttonFbLogin);
        FontUtils.regular(this, buttonGplusLogin);
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the main thread for every
     * caller here. Even a delay of 0 runs the change after the current message.
     */
    private void setDelayAnim(final View view, final Animation anim, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAnimation(anim);
                view.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * The selected flag toggles the picker: if the other flag is showing, it hides it with the
     * shadow; otherwise it darkens the background and fades the other flag in. The unselected flag
     * switches to the other language and restarts this activity.
     */
    private void setLanguageFabButtons() {

        fabLanguageSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabLanguageUnselected.getVisibility() == View.VISIBLE) {
                    fabLanguageUnselected.setVisibility(View.INVISIBLE);
                    hideShadow(v);
                } else {
                    showShadow(v);
                    setDelayAnim(fabLanguageUnselected, fadeIn, 0);
                }
            }
        });

        fabLanguageUnselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLanguage.equals("tr-TR")) {
                    selectEnglish();
                    fabLanguageUnselected.setVisibility(View.INVISIBLE);
                    hideShadow(v);
                    // A fresh instance is started and this one finished, so the screen is rebuilt
                    // after setLocale has run.
                    SplashActivity.start(SplashActivity.this);
                    SplashActivity.this.finish();
                } else if (selectedLanguage.equals("en")) {
                    selectTurkish();
                    fabLanguageUnselected.setVisibility(View.INVISIBLE);
                    hideShadow(v);
                    SplashActivity.start(SplashActivity.this);
                    SplashActivity.this.finish();
                }
            }
        });
    }

    /**
     * Swaps the two flag images and persists "en"; setLangFlags reads that stored value on the
     * next create.
     */
    private void selectEnglish() {
        fabLanguageSelected.setImageDrawable(getResources().getDrawable(R.drawable.ingilizce));
        fabLanguageUnselected.setImageDrawable(getResources().getDrawable(R.drawable.tur));
        selectedLanguage = "en";
        Hawk.put("key_lang", selectedLanguage);
        application.setLocale();
    }

    /**
     * Mirror of selectEnglish for "tr-TR".
     */
    private void selectTurkish() {
        fabLanguageSelected.setImageDrawable(getResources().getDrawable(R.drawable.tur));
        fabLanguageUnselected.setImageDrawable(getResources().getDrawable(R.drawable.ingilizce));
        selectedLanguage = "tr-TR";
        Hawk.put("key_lang", selectedLanguage);
        application.setLocale();
    }

    private void showShadow(View v) {
        // Tints the overlay while the language picker is open; hideShadow makes it transparent
        // again.
        this.shadowBackground.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.splash_shadow_background));
    }

    private void hideShadow(View v) {
        this.shadowBackground.setBackgroundColor(ContextCompat.getColor(v.getContext(), android.R.color.transparent));
    }

    private void loginWithGPlus() {
        // Uses a cached Google sign-in when one is immediately available. Otherwise it shows a
        // progress dialog and dismisses it when the asynchronous result arrives, before handling
        // that result.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            ProgressDialogUtils.getInstance().show(this, this.getString(R.string.loading_title));

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    ProgressDialogUtils.getInstance().dismiss();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Finishing here keeps Back from returning to the splash screen.
     */
    private void goHomeActivity(boolean isFirstLogin) {
        MainActivity.start(this, isFirstLogin);
        this.finish();
    }

    /**
     * A null or failed result does nothing and shows no message. With a successful result but a
     * null account, the existing userInfo is still stored and sent as it stands.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {

                if (acct.getPhotoUrl() != null) {
                    Uri photo = acct.getPhotoUrl();
                    userInfo.setProfilePhoto(String.valueOf(photo));
                }

                userInfo.setId(acct.getId());
                userInfo.setName(acct.getDisplayName());
                userInfo.setEmail(acct.getEmail());
                // Google gives no gender, so an empty string replaces any value left by an earlier
                // Facebook login.
                userInfo.setGender("");

                if (acct.getDisplayName() != null) {
                    // Splits on runs of whitespace after trimming. For example, "  Jane   Doe "
                    // gives ["Jane", "Doe"], so the first name is "Jane". An empty display name
                    // gives [""], so the first name becomes an empty string.
                    String[] splitName = acct.getDisplayName().trim().split("\\s+");
                    userInfo.setFirstName(splitName[0]);
                }
            }
            Hawk.put("key_user_info", userInfo);
            Hawk.put("user_login_type", LoginTypes.GOOGLE);

            // The social data is sent as three single-key objects, not one object with three keys.
            JSONArray jsonArray = new JSONArray();
            try {
                JSONObject objName = new JSONObject();
                objName.put("name", userInfo.getName());

                JSONObject objMail = new JSONObject();
                objMail.put("mail", userInfo.getEmail());

                JSONObject objUserId = new JSONObject();
                objUserId.put("userId", userInfo.getId());

                jsonArray.put(objName);
                jsonArray.put(objMail);
                jsonArray.put(objUserId);

                Log.d("handle_gplus-->", jsonArray.toString());
                // The full display name is sent as the user name.
                sendGoogleInfo(jsonArray, userInfo.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void signIn() {
        // Opens the interactive account chooser; its result comes back to onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_facebook_login:
                fbLogin();
                break;
            case R.id.btn_gmail_login:
                signIn();
                break;
            case R.id.btn_guest:
                // A guest login opens MainActivity as a non-first login without storing any token
                // or login flag.
                goHomeActivity(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Failures are only logged, and only when the result carries an error message.
        if (connectionResult.getErrorMessage() != null) {
            Log.d("gplus_failed_listener", "onConnectionFailed:" + connectionResult);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Shows this Toast each time the Google client connects.
        Toast.makeText(this, "connected", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
