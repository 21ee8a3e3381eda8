/*
 * Checks the splash screen's language switch and its Facebook and Google sign-ins. accounts() sets
 * the system properties that the sign-in stubs report, and forgetAccounts() clears them after each
 * test. followGoogleSignIn() plays the Google sign-in activity and feeds its result back to the
 * caller. The tests cover landing on MainActivity exactly once with the right profile and credit,
 * and staying on the splash with an error toast when offline.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MainActivityTest.fragment;
import static com.brilavex.kahvefali.activity.MainActivityTest.offline;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static com.brilavex.kahvefali.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.dialog.EarnCreditDialog;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTestBase {

    /** Signs in through the Facebook and Google stand-ins as these accounts (Google's has no photo). */
    static void accounts() {
        // The Google account sets no photo property, so that sign-in goes through without a photo.
        System.setProperty("facebook.stub.id", "fb-1001");
        System.setProperty("facebook.stub.first_name", "Ayla");
        System.setProperty("facebook.stub.last_name", "Demir");
        System.setProperty("facebook.stub.email", "ayla@example.com");
        System.setProperty("google.stub.id", "g-2002");
        System.setProperty("google.stub.name", "Kerem Aksoy");
        System.setProperty("google.stub.email", "kerem@example.com");
    }

    @After
    public void signOut() {
        // System properties are shared by the whole JVM, so they are cleared after each test to
        // keep accounts from leaking into later tests.
        forgetAccounts();
    }

    static void forgetAccounts() {
        for (String key : new String[]{"facebook.stub.id", "facebook.stub.first_name", "facebook.stub.last_name",
                "facebook.stub.email", "google.stub.id", "google.stub.name", "google.stub.email"}) {
            System.clearProperty(key);
        }
    }

    /** Follows the Google sign-in screen that the caller opened and hands its result back, as Android does. */
    static void followGoogleSignIn(Activity caller) {
        // getNextStartedActivity consumes the intent, so later checks on the caller see only
        // starts made after this one.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        // Creating SignInActivity lets it set its result code and data; receiveResult then
        // delivers these to the caller's onActivityResult.
        ShadowActivity signIn = shadowOf(Robolectric.buildActivity(SignInActivity.class, intent).create().get());
        shadowOf(caller).receiveResult(intent, signIn.getResultCode(), signIn.getResultIntent());
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void otherLanguageBringsTheScreensBackInIt() {
        SplashActivity splash = splash();
        // The selected button opens the choice; idling the main looper lets the unselected button
        // become usable before it is tapped.
        splash.findViewById(R.id.fab_language_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.fab_language_unselected).performClick();
        assertEquals("en", Hawk.get("key_lang"));
        // Switching language saves the choice under key_lang and restarts the splash, so the new
        // instance shows the English labels.
        assertTrue(splash.isFinishing());
        SplashActivity english = next(splash, SplashActivity.class);
        assertEquals("Continue as guest", text(english, R.id.btn_guest));

        english.findViewById(R.id.fab_language_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        english.findViewById(R.id.fab_language_unselected).performClick();
        // Switching back saves tr-TR and brings the Turkish labels back.
        assertEquals("tr-TR", Hawk.get("key_lang"));
        assertEquals("Misafir olarak devam et", text(next(english, SplashActivity.class), R.id.btn_guest));
    }

    @Test
    public void facebookSignUpLandsLoggedInWithTheGift() {
        accounts();
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_facebook_login).performClick();
        // Sign-in finishes over the network, so the test waits until MainActivity's start is
        // queued.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainActivity.class);
        waitUntil(() -> fragment(main, EarnCreditDialog.class) != null);
        assertEquals(main.getString(R.string.facebook_login_earn_credit_info_text), ((TextView) fragment(main,
                EarnCreditDialog.class).getDialog().findViewById(R.id.tv_dialog_description)).getText().toString());
        assertEquals("Ayla", text(main, R.id.text_user_name));
        // The new account shows 15 credits, with the gift dialog announcing the sign-up credit.
        assertEquals("15", text(main, R.id.text_current_credit));
        assertEquals("ayla@example.com", ((ProfileData) Hawk.get("key_user_info")).getEmail());
    }

    @Test
    public void googleSignUpOpensTheMainScreenOnce() {
        accounts();
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_gmail_login).performClick();
        followGoogleSignIn(splash);
        // Waits for user_token, which is saved once the server sign-in completes, before checking
        // which activities were started.
        waitUntil(() -> Hawk.contains("user_token"));
        MainActivity main = next(splash, MainActivity.class);
        // A second queued start of MainActivity would be returned here, so null proves it was
        // opened only once.
        assertNull("MainActivity opened twice", shadowOf(splash).getNextStartedActivity());
        waitUntil(() -> "Kerem".equals(text(main, R.id.text_user_name)));
        assertEquals("kerem@example.com", ((ProfileData) Hawk.get("key_user_info")).getEmail());
    }

    @Test
    public void aRememberedGoogleAccountOpensTheMainScreenOnce() {
        accounts();
        // The sign-in screen is created once up front, the remembered-account case this test
        // covers.
        Robolectric.buildActivity(SignInActivity.class).create();
        SplashActivity splash = splash();
        // Slows responses so that they arrive after the button click and the sign-in result, the
        // timing in which a second start would show up.
        slowNetwork(() -> {
            splash.findViewById(R.id.btn_gmail_login).performClick();
            followGoogleSignIn(splash);
        });
        next(splash, MainActivity.class);
        assertNull("MainActivity opened twice", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void signInsThatDoNotReachTheServerStayOnTheSplashAndSaySo() {
        accounts();
        // Offline, so every server call made by the sign-ins fails.
        offline();
        SplashActivity splash = splash();
        String error = splash.getString(R.string.an_error_occuration_info_text);
        splash.findViewById(R.id.btn_gmail_login).performClick();
        followGoogleSignIn(splash);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // No login flag is saved when the server cannot be reached.
        assertFalse(Hawk.contains("user_is_login"));

        // Resets the toast record so the second wait cannot match the Google attempt's toast.
        ShadowToast.reset();
        splash.findViewById(R.id.btn_facebook_login).performClick();
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Hawk.contains("user_is_login"));
        // followGoogleSignIn already consumed the sign-in intent, so null here means neither
        // attempt started another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
