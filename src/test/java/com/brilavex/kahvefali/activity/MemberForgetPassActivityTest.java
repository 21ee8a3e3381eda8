/*
 * Drives the forgotten-password screen through Robolectric. `request` types an address and taps
 * the reset button. One test reaches the screen from the login screen's link and waits for a
 * confirmation toast. The other checks the snackbar shown for an empty address, an address without
 * an @ sign, and an address no member has.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.snackbarShows;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MemberForgetPassActivityTest extends AppTestBase {

    /**
     * Returns the same activity so a call can be nested in an assertion. The click only starts the
     * request, so callers wait for any server answer themselves.
     */
    private MemberForgetPassActivity request(MemberForgetPassActivity forget, String email) {
        type(forget, R.id.email_address, email);
        forget.findViewById(R.id.reset_my_pass_button).performClick();
        return forget;
    }

    @Test
    public void forgottenPasswordMailIsSentFromTheLoginScreen() {
        signIn("member@example.com");
        // Clearing Hawk empties local storage after `signIn`, so the login screen starts from a
        // logged-out state.
        Hawk.deleteAll();
        MemberLoginActivity login = Robolectric.buildActivity(MemberLoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_my_pass).performClick();
        MemberForgetPassActivity forget = request(next(login, MemberForgetPassActivity.class), "member@example.com");
        // `waitUntil` polls until the activity is finishing, and the toast is read only after
        // that.
        waitUntil(forget::isFinishing);
        assertEquals("Şifre sıfırlama bağlantısı e-posta adresinize gönderildi.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongAddressesShowTheirMessages() {
        MemberForgetPassActivity forget = Robolectric.buildActivity(MemberForgetPassActivity.class).setup().get();
        assertTrue(snackbarShows(request(forget, ""), R.string.null_mail));
        assertTrue(snackbarShows(request(forget, "nobody.example.com"), R.string.invalid_mail_text));
        // The empty and malformed addresses are checked at once without waiting. The unknown
        // address needs the server's answer, so its snackbar is awaited.
        request(forget, "nobody@example.com");
        waitUntil(() -> snackbarShows(forget, "Bu e-posta adresiyle kayıtlı bir üye yok."));
    }
}
