/*
 * Tests the earn-credit screen, opened through the main screen's drawer as a user would open it.
 * The tests check the gift amounts it shows, that rating the app and watching an ad each pay once
 * and then grey out their card, and that inviting friends shares the member's own link. They also
 * cover a guest's Facebook sign-in, which either finishes this screen into the main screen with
 * the gift or, when it fails, keeps the guest here with an error snackbar. The Facebook sign-in is
 * driven by system properties that each test sets and the @After method clears, so any test that
 * sets none starts as a guest.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MainActivityTest.offline;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.snackbarShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.facebook.login.LoginManager;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EarnCreditActivityTest extends AppTestBase {

    @After
    public void forgetFacebookAccount() {
        System.clearProperty("facebook.stub.id");
        System.clearProperty("facebook.stub.first_name");
        System.clearProperty("facebook.stub.email");
    }

    @Test
    public void showsTheGiftsAndRatingTheAppTakesItsGiftOnce() {
        signIn("rater@example.com");
        ActivityController<EarnCreditActivity> controller = openFromDrawer();
        EarnCreditActivity earn = controller.get();
        // The amounts arrive asynchronously, so the test waits for the first one and then reads
        // the other three straight away.
        waitUntil(() -> text(earn, R.id.app_evaluation_amount_text).equals("10"));
        assertEquals("15", text(earn, R.id.facebook_login_amount_text));
        assertEquals("20", text(earn, R.id.friend_invitation_amount_text));
        assertEquals("5", text(earn, R.id.ad_watching_amount_text));
        // No animation yet means the rating card is not greyed; alpha() cannot be used here
        // because it needs an attached animation.
        assertNull(earn.findViewById(R.id.rate_us_view).getAnimation());

        earn.findViewById(R.id.rate_us_view).performClick();
        waitUntil(() -> shadowOf(earn).peekNextStartedActivity() != null);
        // The rating card opens the store page built from this app's package name.
        assertEquals("market://details?id=" + earn.getPackageName(), shadowOf(earn).getNextStartedActivity().getDataString());
        // A pause and resume stands for coming back from the store; the thank-you dialog and the
        // credit are only checked after this return.
        controller.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(earn.getString(R.string.app_evaluation_earn_credit_info_text), dialogMessage(earn));
        // 0.35 is the alpha of a used gift, against 1 for a card still open, as the video test
        // checks before its tap.
        assertEquals(.35f, alpha(earn.findViewById(R.id.rate_us_view)), 0.001f);
        // A member signed in here has no credit, so the header showing 10 means exactly the rating
        // gift was added.
        assertEquals("10", text(earn, R.id.text_gold));

        // rebuilt by the system (a rotation), the screen leaves out the dialog, whose texts and listener are gone
        assertNull(controller.recreate().get().getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void invitingFriendsSharesTheLinkAndTheVideoTakesItsGift() {
        ProfileData member = signIn("viewer@example.com");
        ActivityController<EarnCreditActivity> controller = openFromDrawer();
        EarnCreditActivity earn = controller.get();

        earn.findViewById(R.id.invite_friends_view).performClick();
        // The started activity is a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(earn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with a space and then this member's invitation link, whatever text
        // comes before it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + member.getFriendInvitationLink()));

        assertEquals(1f, alpha(earn.findViewById(R.id.watch_video_view)), 0.001f);
        earn.findViewById(R.id.watch_video_view).performClick();
        // The ad reward is read from the profile Hawk keeps under key_user_info, so the test waits
        // there rather than on a view.
        waitUntil(() -> ((ProfileData) Hawk.get("key_user_info")).getCredit() == 5);
        // As with rating, the info dialog and the greyed card are checked after the screen comes
        // back to the front.
        controller.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(earn.getString(R.string.ad_watching_earn_credit_info_text), dialogMessage(earn));
        assertEquals(.35f, alpha(earn.findViewById(R.id.watch_video_view)), 0.001f);
    }

    @Test
    public void aGuestSignsInWithFacebookAndGetsTheGiftOnTheMainScreen() {
        System.setProperty("facebook.stub.id", "fb-4711");
        System.setProperty("facebook.stub.first_name", "Deniz");
        System.setProperty("facebook.stub.email", "deniz@example.com");
        // No signIn here, so the screen is opened by a guest.
        EarnCreditActivity earn = openFromDrawer().get();

        earn.findViewById(R.id.facebook_login_view).performClick();
        waitUntil(() -> shadowOf(earn).peekNextStartedActivity() != null);
        // A successful sign-in finishes this screen and starts the main screen, which is where the
        // gift dialog appears.
        assertTrue(earn.isFinishing());
        MainActivity main = next(earn, MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.facebook_login_earn_credit_info_text), dialogMessage(main));
        // The user header is shown only once the guest has become a member.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_header).getVisibility());
        // The main screen's header shows the Facebook gift of 15, the same amount this screen
        // listed.
        assertEquals("15", text(main, R.id.text_gold));
    }

    @Test
    public void aFacebookSignInThatFailsLeavesAGuestHereAndSaysSo() {
        System.setProperty("facebook.stub.id", "fb-4711");
        EarnCreditActivity earn = openFromDrawer().get();
        earn.findViewById(R.id.facebook_login_view).performClick();
        // the login's token is gone before its profile request is answered, so that request fails
        new Handler(Looper.getMainLooper()).post(() -> LoginManager.getInstance().logOut());
        // Idling runs the click's posted work together with the logout, so the profile request
        // fails and no login flag is stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Hawk.contains("user_is_login"));

        // The second attempt fails because the network is off, and this time an error snackbar is
        // shown.
        offline();
        earn.findViewById(R.id.facebook_login_view).performClick();
        waitUntil(() -> snackbarShows(earn, R.string.an_error_occuration_info_text));
        assertFalse(Hawk.contains("user_is_login"));
        // After a failed sign-in the guest stays on this screen rather than being sent to the main
        // screen.
        assertFalse(earn.isFinishing());
    }

    /** Opens the main screen (whose home loads the shared ad) and its drawer's earn-credit item. */
    private static ActivityController<EarnCreditActivity> openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EarnCreditActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the drawer's own intent carries over any extras the main screen put into
        // it.
        return Robolectric.buildActivity(EarnCreditActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The alpha the card is drawn with: used gifts and a spent video are greyed out. */
    private static float alpha(View card) {
        Transformation transformation = new Transformation();
        // Reads the card's animation at time zero; a card with no animation attached makes this
        // throw, which is why the rating test checks for null first.
        card.getAnimation().getTransformation(0, transformation);
        return transformation.getAlpha();
    }

    /** The message of the dialog the activity shows last. */
    private static String dialogMessage(Activity activity) {
        // Checking the owner stops a dialog left over from an earlier screen from being read as
        // this screen's dialog.
        assertEquals(activity, ShadowDialog.getLatestDialog().getOwnerActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description)).getText().toString();
    }
}
