package com.brilavex.kahvefali.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.activity.EarnCreditActivity;
import com.brilavex.kahvefali.activity.MainActivity;
import com.brilavex.kahvefali.activity.SplashActivity;
import com.brilavex.kahvefali.activity.TellerTabActivity;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeFragmentTest extends AppTestBase {

    private static final int[] BANNERS = {R.id.banner_first_reading, R.id.banner_facebook,
            R.id.banner_app_evaluation, R.id.banner_friend_invitation, R.id.banner_watch_video};

    @Test
    public void categoryCardsOpenTheTellersOfTheirType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] cards = {R.id.container_coffee, R.id.container_tarot, R.id.container_starts, R.id.container_iskambil,
                R.id.container_water_fortune, R.id.container_hands_fortune, R.id.container_care, R.id.container_dream};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(TellerTabActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("type_id", 0));
        }
    }

    @Test
    public void guestSeesFirstReadingOrFacebookAndIsAskedToSignUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int shown = visibleBanner(main);
        assertTrue(shown == R.id.banner_first_reading || shown == R.id.banner_facebook);

        showBanner(main, R.id.banner_first_reading);
        main.findViewById(R.id.banner_first_reading).performClick();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.member_using_future), prompt.getContentView().getText().toString());
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        next(main, SplashActivity.class);
    }

    @Test
    public void rateTheAppTakesTheGiftOpensTheStoreAndThanksOnReturn() {
        ActivityController<MainActivity> controller = rateTheApp("rater@example.com");
        MainActivity main = controller.get();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        controller.pause().resume();
        assertEquals(main.getString(R.string.app_evaluation_earn_credit_info_text), dialogMessage());
        assertEquals(View.GONE, main.findViewById(R.id.banner_app_evaluation).getVisibility());
        assertEquals(150 + 10, (int) userService().userLogin("rater@example.com", "secret1").blockingFirst().getUser().getCredit());
    }

    /** The member taps the rating banner and leaves the main screen before the gift's answer comes. */
    @Test
    public void rateTheAppAnsweredAfterLeavingOpensNoStore() {
        failOnCrash();
        ActivityController<MainActivity> controller = rateTheApp("leaver@example.com");
        controller.pause().stop().destroy();
        waitUntil(() -> ((ProfileData) Hawk.get("key_user_info")).getCredit() == 150 + 10);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void inviteFriendsSharesTheInvitationLink() {
        ProfileData member = signIn("inviter@example.com");
        useCampaign();
        MainActivity main = openMain().get();
        showBanner(main, R.id.banner_friend_invitation);

        main.findViewById(R.id.banner_friend_invitation).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + member.getFriendInvitationLink()));
    }

    /** The earn-credit screen borrows the shared ad; back home, the video's reward is home's again. */
    @Test
    public void watchingTheVideoTakesTheGiftAfterAVisitToEarnCredit() {
        signIn("viewer@example.com");
        useCampaign();
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        showBanner(main, R.id.banner_watch_video);
        ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 1, 1);
        controller.pause();
        next(main, EarnCreditActivity.class).findViewById(R.id.back_button).performClick();
        controller.resume();

        int credit = ((ProfileData) Hawk.get("key_user_info")).getCredit();
        main.findViewById(R.id.banner_watch_video).performClick();
        waitUntil(() -> ((ProfileData) Hawk.get("key_user_info")).getCredit() == credit + 5);
        assertEquals(View.GONE, main.findViewById(R.id.banner_watch_video).getVisibility());
        assertTrue(visibleBanner(main) != 0);
        controller.pause().resume();
        assertEquals(main.getString(R.string.ad_watching_earn_credit_info_text), dialogMessage());
    }

    /** A member past the first-reading campaign taps the rating banner once home shows it. */
    private ActivityController<MainActivity> rateTheApp(String email) {
        signIn(email);
        useCampaign();
        ActivityController<MainActivity> controller = openMain();
        showBanner(controller.get(), R.id.banner_app_evaluation);
        controller.get().findViewById(R.id.banner_app_evaluation).performClick();
        return controller;
    }

    /** A member who has used the first-reading campaign, so home picks among the other banners. */
    private void useCampaign() {
        int transactionId = userService().createPaymentTransaction().blockingFirst().getTransactionId();
        userService().buyPackage(transactionId, 7, "com.omsgroup.campaign150", "GPA.test-" + transactionId,
                4.99f, "{}", true).blockingFirst();
    }

    private static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> Hawk.contains("key_user_first_reading"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    private static int visibleBanner(MainActivity main) {
        int shown = 0;
        for (int banner : BANNERS) {
            if (main.findViewById(banner).getVisibility() == View.VISIBLE) {
                assertEquals("one banner at a time", 0, shown);
                shown = banner;
            }
        }
        return shown;
    }

    /** Home picks its banner at random: the user leaves home (about us) and comes back until it shows. */
    private static void showBanner(MainActivity main, int banner) {
        for (int i = 0; visibleBanner(main) != banner; i++) {
            assertTrue("banner never shown", i < 50);
            ((ListView) main.findViewById(R.id.listview_navigation)).performItemClick(null, 7, 7);
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.duvar_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_description)).getText().toString();
    }
}
