/*
 * Checks the member login screen and also holds helpers that other screen tests import:
 * `snackbarShows` finds a snackbar by its text, and `type` fills an `EditText`. `login` builds a
 * fresh activity for each attempt, fills the email and password, and taps the button. Each test
 * then waits either for the next started activity or for a snackbar. One test follows a successful
 * login into `MainActivity`; the other walks through each invalid entry, a wrong password and an
 * offline attempt.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MemberLoginActivityTest extends AppTestBase {

    /** Whether a snackbar on the screen shows this text (older ones may still be fading out). */
    static boolean snackbarShows(Activity activity, int text) {
        return snackbarShows(activity, activity.getString(text));
    }

    static boolean snackbarShows(Activity activity, String text) {
        // Runs the pending main-looper tasks first, so a snackbar posted by a click is already in
        // the view tree when it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            // Matching text alone is not enough, since a label or field could hold the same
            // string; only the snackbar's own text view counts.
            if (view.getId() == R.id.snackbar_text) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cast assumes the id names an `EditText`; any other view type throws a
     * `ClassCastException`.
     */
    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Each call builds a new activity, so several attempts in one test never share typed text or
     * earlier snackbars.
     */
    private MemberLoginActivity login(String email, String password) {
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        type(login, R.id.email_address, email);
        type(login, R.id.password_login, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void registeredMemberLogsIn() {
        ProfileData member = signIn("member@example.com");
        Hawk.deleteAll();
        MemberLoginActivity login = login("member@example.com", "secret1");
        // The login answer arrives asynchronously. Peeking leaves the started intent in place for
        // `next` to take.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainActivity main = next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The user name in the header is filled after `MainActivity` starts, so the text is polled
        // rather than read once.
        waitUntil(() -> member.getFirstName().equals(((TextView) main.findViewById(R.id.text_user_name)).getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_header).getVisibility());
    }

    @Test
    public void eachWrongEntryShowsItsMessage() {
        signIn("member@example.com");
        Hawk.deleteAll();
        // The first three entries fail without a server answer, so their snackbars are checked
        // right away with no wait.
        assertTrue(snackbarShows(login("", "secret1"), R.string.null_mail));
        assertTrue(snackbarShows(login("member@example.com", ""), R.string.null_password));
        assertTrue(snackbarShows(login("member.example.com", "secret1"), R.string.invalid_mail_text));
        MemberLoginActivity wrong = login("member@example.com", "secret9");
        waitUntil(() -> snackbarShows(wrong, R.string.mail_pass_error_text));
        // `getNextStartedActivity` returning null shows that the wrong password opened no screen.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        // a login that does not reach the server is no wrong password
        MainActivityTest.offline();
        MemberLoginActivity offline = login("member@example.com", "secret1");
        waitUntil(() -> snackbarShows(offline, R.string.an_error_occuration_info_text));
        // The general error must show and the wrong-password message must not, which keeps a
        // network failure apart from a rejected password.
        assertFalse(snackbarShows(offline, R.string.mail_pass_error_text));
    }
}
