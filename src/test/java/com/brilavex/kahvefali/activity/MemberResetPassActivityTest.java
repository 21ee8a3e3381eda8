/*
 * Follows a password reset from request to login. The reset is requested through the service, and
 * the mailed link is read back from the server's `/stub/` endpoint; that link must resolve to the
 * reset screen. The screen first rejects mismatched passwords, then saves the new one and opens
 * the login screen. There the new password logs in and the old one is refused. `stub` turns any
 * such `/stub/` answer into a `JsonObject`.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.snackbarShows;
import static com.brilavex.kahvefali.activity.MemberLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

public class MemberResetPassActivityTest extends AppTestBase {

    /** Calls one of the stand-in's /stub/ ends (the mail box, the teller's side, the web) and returns its answer. */
    static JsonObject stub(ApiServer api, String pathAndQuery) {
        // Opens the URL built from the server base and the given path and query, and parses the
        // body as a single JSON object. Try-with-resources closes the reader and stream.
        try (Reader in = new InputStreamReader(new URL(api.url() + pathAndQuery).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            // An `IOException` becomes an `AssertionError`, so a server that cannot be reached
            // fails the test without a throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void mailedLinkSetsANewPassword() {
        signIn("member@example.com");
        Hawk.deleteAll();
        userService().requestPasswordReset("member@example.com").blockingFirst();
        String mailed = stub(api, "/stub/reset-token?email=member@example.com").get("link").getAsString();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mailed));
        // `resolveActivity` consults the manifest's intent filters, so the mailed link must lead
        // to the reset screen when viewed.
        assertEquals(MemberResetPassActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // The activity is started with the same VIEW intent the link would deliver.
        MemberResetPassActivity reset = Robolectric.buildActivity(MemberResetPassActivity.class, link).setup().get();
        type(reset, R.id.edt_password, "newsecret");
        // The confirmation differs by one trailing letter, and that mismatch is reported without
        // waiting.
        type(reset, R.id.edt_password_confirm, "newsecrett");
        reset.findViewById(R.id.save_button).performClick();
        assertTrue(snackbarShows(reset, R.string.not_match_passwords));

        type(reset, R.id.edt_password_confirm, "newsecret");
        reset.findViewById(R.id.save_button).performClick();
        // Saving answers asynchronously; the toast is read once the next screen has been started.
        waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals("Yeni şifreniz kaydedildi.", ShadowToast.getTextOfLatestToast());
        MemberLoginActivity login = next(reset, MemberLoginActivity.class);
        type(login, R.id.email_address, "member@example.com");
        type(login, R.id.password_login, "newsecret");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        // `blockingFirst` rethrows a failed login as a `RuntimeException`. Reaching `fail` means
        // the old password was still accepted.
        try {
            userService().userLogin("member@example.com", "secret1").blockingFirst();
            fail("the old password still works");
        } catch (RuntimeException expected) {
        }
    }
}
