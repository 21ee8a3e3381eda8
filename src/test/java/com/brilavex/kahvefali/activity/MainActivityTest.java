/*
 * Tests the main screen, and the sign-in drawer it shares with the teller list. They cover the
 * guest and member drawer rows, members-only tabs, config sync on resume, sign-ins through
 * Facebook and Google, sign-ins that fail, and logout. Static helpers here find a shown fragment,
 * read a text view and check the next started activity. Two more make the server unreachable or
 * hold requests back on a test scheduler; the how-to test imports the latter. The accounts are
 * forgotten after each test.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.SplashActivityTest.accounts;
import static com.brilavex.kahvefali.activity.SplashActivityTest.followGoogleSignIn;
import static com.brilavex.kahvefali.activity.SplashActivityTest.forgetAccounts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.Constant;
import com.brilavex.kahvefali.dialog.ChooseStaticFortuneDialog;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.dialog.FirstReadingDialog;
import com.brilavex.kahvefali.fragment.AboutFragment;
import com.brilavex.kahvefali.fragment.ContactFragment;
import com.brilavex.kahvefali.fragment.HomeFragment;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.orhanobut.hawk.Hawk;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    /**
     * JUnit runs this after every test, even a failed one, so the next test does not start with
     * the accounts this one signed in.
     */
    @After
    public void signOut() {
        forgetAccounts();
    }

    /** The shown fragment (or dialog) of this type, or null. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Walks the fragment manager's list in order and returns the first instance of the type;
        // dialog fragments are fragments too, so the offer and chooser dialogs are found this way.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static String text(Activity activity, int view) {
        // A missing id gives a null view and so a NullPointerException, and a view that is not a
        // TextView gives a ClassCastException; neither becomes an assertion failure.
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    /** Checks that the last thing done opened this screen, and returns its intent. */
    static Intent opened(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity consumes the recorded start, so successive calls check successive
        // starts; when nothing was started, the null intent fails with a NullPointerException
        // rather than an assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Points the app at a port where no server listens, as with no network. */
    static void offline() {
        // Port 0 asks the system for a free port; the socket closes when the try block ends, so
        // nothing listens there and connections are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("brilavex.api.url", "http://127.0.0.1:" + free.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the steps while the app's requests wait, as on a slow network, then lets them and the
     * requests their answers start go on; returns the errors that no observer took (on a device, a crash).
     */
    static List<Throwable> slowNetwork(Runnable steps) {
        // A TestScheduler runs nothing until triggerActions, so every request made on the io
        // scheduler waits while the steps run.
        TestScheduler network = new TestScheduler();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        // Errors that reach RxJava's global handler, which would crash the app on a device, are
        // collected here instead.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
            // Each round runs the pending io work and then delivers its results on the main
            // looper. Three rounds cover a request, a request started by its answer, and one more
            // level; work chained deeper stays pending.
            for (int i = 0; i < 3; i++) {
                network.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restoring the real io scheduler and error handler in finally keeps later tests
            // unaffected even when a step throws.
            RxJavaPlugins.reset();
        }
        return crashes;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The row is clicked with a null view, and its position doubles as its id; idling then lets
     * any work the click posted to the main thread, such as a page change, finish.
     */
    private static void drawerItem(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(MainActivity main) {
        // This is the fragment in the main content container, where drawer rows 6 and 7 and the
        // back press put their pages.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void configsAreSyncedOnEveryResumeAndTheFirstReadingOfferShows() {
        signIn("member@example.com");
        buyCredit(6, "com.omsgroup.credits25", 25.99f);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waiting for the first-reading offer gives the startup requests time to answer before the
        // header and the stored configs are read.
        waitUntil(() -> fragment(main, FirstReadingDialog.class) != null);
        assertEquals("25", text(main, R.id.text_gold));
        assertEquals("Ayşe", text(main, R.id.text_user_name));
        assertEquals("Kadın", ((Map<?, ?>) Hawk.get("key_gender_data")).get("female"));
        assertFalse(((Map<?, ?>) Hawk.get("key_dream_time")).isEmpty());
        assertFalse(Hawk.get("key_user_first_reading"));

        // The gift is marked used on the server while the screen is open, so only the next resume
        // can pick it up: the header goes from 25 to 35, and the stored profile and the evaluation
        // flag follow.
        userService().setGiftUsed(1).blockingFirst();
        controller.pause().resume();
        waitUntil(() -> "35".equals(text(main, R.id.text_gold)));
        assertEquals(35, (int) ((ProfileData) Hawk.get("key_user_info")).getCredit());
        assertTrue(Hawk.get("key_user_app_evaluation"));

        // Buying from the offer opens the credit packages with the first-reading flag set and
        // finishes the main screen.
        fragment(main, FirstReadingDialog.class).getDialog().findViewById(R.id.btn_buy).performClick();
        assertTrue(opened(main, CreditPackageActivity.class).getBooleanExtra("key_first_reading", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestDrawerItemsOpenTheirScreens() {
        MainActivity main = main();
        // A guest's drawer has eight rows, 0 to 7; a member's has nine, and row 8 is the logout.
        assertEquals(8, ((ListView) main.findViewById(R.id.listview_navigation)).getAdapter().getCount());
        drawerItem(main, 0);
        opened(main, CreditPackageActivity.class);
        drawerItem(main, 1);
        opened(main, EarnCreditActivity.class);
        drawerItem(main, 2);
        // Sharing starts a chooser; the intent inside it, under EXTRA_INTENT, carries the share
        // text and the link joined by one space.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_with_friends_text) + " " + main.getString(R.string.share_url_text),
                share.getStringExtra(Intent.EXTRA_TEXT));
        drawerItem(main, 3);
        assertEquals("market://details?id=com.brilavex.kahvefali", shadowOf(main).getNextStartedActivity().getDataString());
        drawerItem(main, 4);
        opened(main, HowToUseActivity.class);
        drawerItem(main, 5);
        opened(main, HowToReadingsActivity.class);
        drawerItem(main, 6);
        assertTrue(page(main) instanceof ContactFragment);
        drawerItem(main, 7);
        assertTrue(page(main) instanceof AboutFragment);

        // Back from a drawer page first returns to the home page. On the home page, the first back
        // only shows the exit toast and the second finishes the screen.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof HomeFragment);
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_click_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void membersOnlyTabsPromptAGuestToSignUp() {
        MainActivity main = main();
        main.findViewById(R.id.buy_credit).performClick();
        opened(main, CreditPackageActivity.class);
        // A guest gets the same members-only prompt from each of the three tabs, and declining it
        // starts nothing.
        for (int tab : new int[]{R.id.fal_baktir, R.id.my_fortune, R.id.my_messages}) {
            main.findViewById(tab).performClick();
            MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.member_using_future), prompt.getContentView().getText().toString());
            prompt.getActionButton(DialogAction.NEGATIVE).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Accepting the prompt instead sends the guest to the splash screen and finishes this one.
        main.findViewById(R.id.my_fortune).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        opened(main, SplashActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void memberTargetsOpenTheirScreens() {
        signIn("member@example.com");
        MainActivity main = main();
        main.findViewById(R.id.fal_baktir).performClick();
        // Idling lets the reading-type chooser dialog be added before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(main, ChooseStaticFortuneDialog.class).isAdded());
        main.findViewById(R.id.my_fortune).performClick();
        opened(main, MyFortuneTabActivity.class);
        main.findViewById(R.id.my_messages).performClick();
        opened(main, MessagesTabActivity.class);
        main.findViewById(R.id.button_account_settings).performClick();
        // Account settings opens the settings screen on tab 0 and the gold counter opens it on tab
        // 2; -1 is only the fallback for a missing extra.
        assertEquals(0, opened(main, UserSettingsActivity.class).getIntExtra(Constant.TAB_INDEX_USER, -1));
        main.findViewById(R.id.container_gold).performClick();
        assertEquals(2, opened(main, UserSettingsActivity.class).getIntExtra(Constant.TAB_INDEX_USER, -1));
        main.findViewById(R.id.button_buy_credit).performClick();
        opened(main, CreditPackageActivity.class);
    }

    @Test
    public void tellerDrawerContactItemOpensTheContactPage() {
        // The teller list is built with a type_id extra. Its drawer row 6 starts the main screen,
        // which opens with the contact page already in place.
        TellerTabActivity tellers = Robolectric.buildActivity(TellerTabActivity.class,
                new Intent().putExtra("type_id", 1)).setup().get();
        ((ListView) tellers.findViewById(R.id.listview_navigation)).performItemClick(null, 6, 6);
        MainActivity main = next(tellers, MainActivity.class);
        assertTrue(page(main) instanceof ContactFragment);
    }

    @Test
    public void drawerFacebookSignUpShowsTheMemberAndTheGift() {
        accounts();
        MainActivity main = main();
        main.findViewById(R.id.button_facebook).performClick();
        // A new Facebook member gets the earn-credit dialog, and the header then shows the name
        // and 15 credits. The drawer grows from eight rows to nine.
        waitUntil(() -> fragment(main, EarnCreditDialog.class) != null);
        waitUntil(() -> "Ayla".equals(text(main, R.id.text_user_name)));
        assertEquals("15", text(main, R.id.text_current_credit));
        assertEquals(9, ((ListView) main.findViewById(R.id.listview_navigation)).getAdapter().getCount());
    }

    /** The main screen and the teller list, the two screens with the sign-in drawer. */
    private static Activity[] drawers() {
        return new Activity[]{main(), Robolectric.buildActivity(TellerTabActivity.class,
                new Intent().putExtra("type_id", 1)).setup().get()};
    }

    @Test
    public void drawerSignInsThatDoNotReachTheServerLeaveAGuestAndSaySo() {
        accounts();
        // With the server unreachable, Google and Facebook sign-in both end in the generic error
        // toast on each drawer, and the guest header stays visible.
        offline();
        for (Activity drawer : drawers()) {
            String error = drawer.getString(R.string.an_error_occuration_info_text);
            drawer.findViewById(R.id.button_google).performClick();
            followGoogleSignIn(drawer);
            waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // Both attempts show the same text, so clearing the toast record makes the next wait
            // see only the Facebook attempt's toast, not the Google one.
            ShadowToast.reset();
            drawer.findViewById(R.id.button_facebook).performClick();
            waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            assertFalse(Hawk.contains("user_is_login"));
            assertEquals(View.VISIBLE, drawer.findViewById(R.id.default_header).getVisibility());
        }
    }

    @Test
    public void drawerFacebookLoginWhoseProfileRequestFailsLeavesAGuest() {
        accounts();
        for (Activity drawer : drawers()) {
            drawer.findViewById(R.id.button_facebook).performClick();
            // the login's token is gone before its profile request is answered, so that request fails
            new Handler(Looper.getMainLooper()).post(() -> LoginManager.getInstance().logOut());
            shadowOf(Looper.getMainLooper()).idle();
            // The failed profile request stores no login flag and leaves the guest header showing.
            assertFalse(Hawk.contains("user_is_login"));
            assertEquals(View.VISIBLE, drawer.findViewById(R.id.default_header).getVisibility());
        }
    }

    @Test
    public void drawerGoogleSignUpWithoutPhotoRegistersTheAccount() {
        accounts();
        MainActivity main = main();
        main.findViewById(R.id.button_google).performClick();
        followGoogleSignIn(main);
        // A Google account without a photo still registers, and the new member starts with 0
        // credits and the account's email and full name stored.
        waitUntil(() -> "Kerem".equals(text(main, R.id.text_user_name)));
        assertEquals("0", text(main, R.id.text_current_credit));
        ProfileData user = Hawk.get("key_user_info");
        assertEquals("kerem@example.com", user.getEmail());
        assertEquals("Kerem Aksoy", user.getName());
    }

    @Test
    public void tellerDrawerGoogleSignUpWithoutPhotoRegistersTheAccount() {
        accounts();
        TellerTabActivity tellers = Robolectric.buildActivity(TellerTabActivity.class,
                new Intent().putExtra("type_id", 1)).setup().get();
        tellers.findViewById(R.id.button_google).performClick();
        followGoogleSignIn(tellers);
        waitUntil(() -> "Kerem".equals(text(tellers, R.id.text_user_name)));
        assertEquals("kerem@example.com", ((ProfileData) Hawk.get("key_user_info")).getEmail());

        // this drawer's logout signs out of Google too
        ((ListView) tellers.findViewById(R.id.listview_navigation)).performItemClick(null, 8, 8);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // A silent sign-in that cannot finish at once shows that no cached Google sign-in is left
        // for the app.
        assertFalse(Auth.GoogleSignInApi.silentSignIn(new GoogleApiClient.Builder(tellers).build()).isDone());
        opened(tellers, UserIsLoginActivity.class);
    }

    @Test
    public void logoutAsksThenSignsOutEverywhere() {
        signIn("member@example.com");
        // A current Facebook token is set so the test can show that logout clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1001"));
        accounts();
        Robolectric.buildActivity(SignInActivity.class).create();
        MainActivity main = main();
        drawerItem(main, 8);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_user), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the confirmation, the login flag and the stored profile are gone, and the Facebook
        // token and the Google sign-in are cleared. The login screen then opens and the main
        // screen finishes.
        assertFalse(Hawk.contains("user_is_login"));
        assertFalse(Hawk.contains("key_user_info"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(Auth.GoogleSignInApi.silentSignIn(new GoogleApiClient.Builder(main).build()).isDone());
        opened(main, UserIsLoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
