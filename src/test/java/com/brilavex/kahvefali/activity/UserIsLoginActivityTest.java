package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.userInfo.ProfileData;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class UserIsLoginActivityTest extends AppTestBase {

    private UserIsLoginActivity launch(Intent intent) {
        UserIsLoginActivity launcher = Robolectric.buildActivity(UserIsLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return launcher;
    }

    @Test
    public void newUserReachesTheSplashScreen() {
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
        Hawk.deleteAll();
        String link = inviter.getFriendInvitationLink();
        SplashActivity splash = next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))), SplashActivity.class);
        assertEquals(Uri.parse(link).getLastPathSegment(), Hawk.get("key_user_ref_code"));

        splash.findViewById(R.id.button_register).performClick();
        MemberRegisterActivity register = next(splash, MemberRegisterActivity.class);
        ((EditText) register.findViewById(R.id.name_surname)).setText("Deniz Kaya");
        ((EditText) register.findViewById(R.id.email_address)).setText("friend@example.com");
        ((EditText) register.findViewById(R.id.password)).setText("secret2");
        register.findViewById(R.id.check_agree).performClick();
        register.findViewById(R.id.register_button).performClick();
        waitUntil(() -> shadowOf(register).getNextStartedActivity() != null);

        int credit = userService().userLogin("inviter@example.com", "secret1").blockingFirst().getUser().getCredit();
        assertTrue("the inviter got the friend-invitation gift", credit > inviter.getCredit());
    }
}
