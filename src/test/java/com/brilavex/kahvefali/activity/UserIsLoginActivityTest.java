/*
 * Robolectric tests for the launcher screen that decides where the app goes at start. Each test
 * builds it with some input: a plain start, a web link, a notification's extras, or no intent at
 * all, in which case a deferred link comes from the stubbed API. The test then advances the main
 * looper so the routing runs and checks which screen is started and with which extras. Hawk
 * storage carries values the launcher saves for later screens, such as the referral code and the
 * shared or clicked fortune id.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MainActivityTest.opened;
import static com.brilavex.kahvefali.activity.MainActivityTest.text;
import static com.brilavex.kahvefali.activity.MemberResetPassActivityTest.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class UserIsLoginActivityTest extends AppTestBase {

    private UserIsLoginActivity launch(Intent intent) {
        UserIsLoginActivity launcher = Robolectric.buildActivity(UserIsLoginActivity.class, intent).setup().get();
        // `setup()` alone does not finish routing; advancing the looper clock by a second also
        // runs anything the launcher posts with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return launcher;
    }

    @Test
    public void newUserReachesTheSplashScreen() {
        // With no sign-in, the launcher sends a new user to the splash screen with its login
        // buttons.
        SplashActivity splash = next(launch(new Intent(Intent.ACTION_MAIN)), SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_facebook_login).getVisibility());
    }

    @Test
    public void signedInUserReachesTheMainScreen() {
        signIn("member@example.com");
        MainActivity main = next(launch(new Intent(Intent.ACTION_MAIN)), MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_header).getVisibility());
    }

    @Test
    public void referralLinkIsSentWithTheLaterSignUp() {
        ProfileData inviter = signIn("inviter@example.com");
        // Clearing Hawk removes the inviter's stored session, so the link is opened as if on a
        // fresh install.
        Hawk.deleteAll();
        String link = inviter.getFriendInvitationLink();
        assertEquals(UserIsLoginActivity.class.getName(), opener(link));
        SplashActivity splash = next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), SplashActivity.class);
        // The referral code stored for later is the link's last path segment.
        assertEquals(Uri.parse(link).getLastPathSegment(), Hawk.get("key_user_ref_code"));

        splash.findViewById(R.id.button_register).performClick();
        MemberRegisterActivity register = next(splash, MemberRegisterActivity.class);
        ((EditText) register.findViewById(R.id.name_surname)).setText("Deniz Kaya");
        ((EditText) register.findViewById(R.id.email_address)).setText("friend@example.com");
        ((EditText) register.findViewById(R.id.password)).setText("secret2");
        register.findViewById(R.id.check_agree).performClick();
        register.findViewById(R.id.register_button).performClick();
        waitUntil(() -> shadowOf(register).getNextStartedActivity() != null);

        // Logging the inviter in again reads their credit after the friend signed up, which is
        // compared with the credit captured at sign-in.
        int credit = userService().userLogin("inviter@example.com", "secret1").blockingFirst().getUser().getCredit();
        assertTrue("the inviter got the friend-invitation gift", credit > inviter.getCredit());
    }

    private static Intent link(String path) {
        // The path is appended to the site's root, so an empty path gives the bare host.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fortune-service.example" + path));
    }

    /** A dream reading of the signed-in member, sent and answered by teller 4 through the stand-in. */
    private int answeredFortune() {
        buyCredit(6, "com.omsgroup.credits25", 25.99f);
        int id = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-service.example")
                .create(StartFortuneService.class).sendDreamFortune(4, "ruya-tabirleri", 1, null, null, null, null, null,
                        "Uçuyordum.", null).blockingFirst().getServicesId();
        // The fortune id returned by the send is put into the stub call, together with the
        // URL-encoded comment that the result screen is expected to show.
        stub(api, "/stub/fortune/answer?fortuneId=" + id + "&comment=Yolculuk%20var.");
        return id;
    }

    @Test
    public void sharedFortuneLinkShowsTheResultOnceThenTheTellerLinkRuns() {
        signIn("member@example.com");
        int fortune = answeredFortune();
        // The teller profile link is opened first; the fortune link opened next is shown before
        // it.
        opened(launch(link("/fortune-teller-profile?id=2")), MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                opened(launch(link("/fal/" + fortune)), MainActivity.class)).setup();
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent shared = opened(main.get(), FortuneResultActivity.class);
        assertEquals(fortune, shared.getIntExtra("key_fortune_id", 0));
        // Main is paused while the result screen is on top, and its queued teller link runs only
        // after `resume()`.
        main.pause();
        FortuneResultActivity result = Robolectric.buildActivity(FortuneResultActivity.class, shared).setup().get();
        waitUntil(() -> "Yolculuk var.".equals(text(result, R.id.text_comment)));

        main.resume();
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(2, opened(main.get(), TellerInfoActivity.class).getIntExtra("teller_id", 0));
    }

    @Test
    public void fortuneDetailLinkOpensTheFortuneOrTellsItIsGone() {
        signIn("member@example.com");
        int fortune = answeredFortune();
        MainActivity main = next(launch(link("/fortune-detail?id=" + fortune)), MainActivity.class);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(fortune, opened(main, MyFortuneDetailActivity.class).getIntExtra("key_fortune_id", 0));

        // Adding 1000 gives an id with no fortune on the server, so the stored clicked id is
        // removed and the deleted toast appears.
        next(launch(link("/fortune-detail?id=" + (fortune + 1000))), MainActivity.class);
        waitUntil(() -> !Hawk.contains("clicked_fortune_id"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_fortune_deleted_text),
                ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app and lets it route once the redirect's answer has been taken up. */
    private static UserIsLoginActivity launchWhen(BooleanSupplier answered) {
        // Built without an intent, like a plain start from the home screen.
        UserIsLoginActivity launcher = Robolectric.buildActivity(UserIsLoginActivity.class).setup().get();
        // The redirect's answer arrives asynchronously, so the test waits until its effect is in
        // Hawk before it lets the routing run.
        waitUntil(answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return launcher;
    }

    @Test
    public void deferredLinksFromTheWebAreTakenUpAtStart() {
        signIn("member@example.com");
        int fortune = answeredFortune();
        // The query carries the device's Android release and its URI-encoded model, so the stubbed
        // answer matches this device.
        String device = "/stub/deferred-link?os=android%20" + Build.VERSION.RELEASE + "&device=" + Uri.encode(Build.MODEL);
        stub(api, device + "&route=ref1&p1=FRIEND01");
        // The `ref1` route stores `p1` as the referral code.
        opened(launchWhen(() -> "FRIEND01".equals(Hawk.get("key_user_ref_code"))), MainActivity.class);

        // The `fortune` route stores the fortune id, and the main screen then opens its result.
        stub(api, device + "&route=fortune&p1=" + fortune);
        MainActivity main = next(launchWhen(() -> Hawk.contains("shared_fortune_id")), MainActivity.class);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(fortune, opened(main, FortuneResultActivity.class).getIntExtra("key_fortune_id", 0));
    }

    @Test
    public void notificationTapOpensTheScreenItsTypeNames() {
        signIn("member@example.com");
        // The extras take the form of a notification's data: a type name and the fortune id as a
        // string.
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("type", "fortune-canceled").putExtra("fortuneId", "12");
        MainActivity main = next(launch(tap), MainActivity.class);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent fortunes = opened(main, MyFortuneTabActivity.class);
        // A cancelled fortune opens the fortune list with its popup, and the id stays the string
        // "12".
        assertTrue(fortunes.getBooleanExtra("open_popup", false));
        assertEquals("12", fortunes.getStringExtra("key_fortune_id"));
    }

    @Test
    public void linksWithoutAPathOpenTheAppAsUsual() {
        // The bare host and a "/" path with only a query both leave a guest on the splash screen.
        next(launch(link("")), SplashActivity.class);
        next(launch(link("/?id=3")), SplashActivity.class);
    }
}
