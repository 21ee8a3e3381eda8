/*
 * Gives live-session tests a way to reach a session screen as a member would, and to act as the
 * teller. order() signs in, saves an updated profile, buys credits, and picks an available teller
 * who offers the requested type. It then goes from the teller list to the detail screen and sends
 * the order, returning the session activity that opens. teller() sends the teller's actions to the
 * server's /stub/session paths, and dialog() finds an attached fragment by its type.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.model.forTellers.FortuneTellerInfo;
import com.brilavex.kahvefali.network.TellerService;
import com.orhanobut.hawk.Hawk;

import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Live-session tests: a member orders a confidant reading on a live channel from the order screen,
 * and the teller's side of the session is played through the API stand-in's /stub/session ends.
 */
abstract class SessionTestBase extends AppTestBase {

    /** Orders a "dert-ortagi" reading on the pricing row's channel and returns the session screen it opens. */
    <T extends SessionSocketActivity> T order(Class<T> screen, int priceRow, int tellingType) {
        // Sign-in comes first, so the profile update and the credit purchase below belong to this
        // member.
        signIn("session@example.com");
        // Stores the profile returned by the server under key_user_info, so the screens opened
        // below see the updated member.
        Hawk.put("key_user_info", userService().setUserProfileUpdate(text("session@example.com"), text("Ayşe Yılmaz"), 1601,
                null, null, text("1990-05-01"), text("female"), text("single"), text("Öğretmen"), 16)
                .blockingFirst().getProfileData());
        // Buys credits so the member can pay for the order.
        buyCredit(7, "com.omsgroup.credits150", 150f);

        // Picks the first teller with availability status 1 who offers tellingType;
        // findFirst().get() throws if no teller matches, which stops the test at this point.
        FortuneTellerInfo teller = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-service.example")
                .create(TellerService.class).getFortuneTellers(7).blockingFirst().getData().stream()
                .filter(t -> t.getAvailabilityStatus() == 1 && t.getFortuneTellingTypes().stream().anyMatch(c -> c.getId() == tellingType))
                .findFirst().get();
        // The list screen is opened only as the context that starts the detail screen, so next()
        // can pick up the intent it starts.
        TellerTabActivity list = Robolectric.buildActivity(TellerTabActivity.class,
                new Intent().putExtra("type_id", 7)).setup().get();
        FortuneTellerDetailActivity.start(list, teller.getId(), teller.getName(), teller.getProfilePhoto(),
                teller.getFortunesTypeList(), "dert-ortagi", false);
        FortuneTellerDetailActivity detail = next(list, FortuneTellerDetailActivity.class);

        // The price rows show only once the detail has loaded, so the test waits before tapping
        // one.
        waitUntil(() -> detail.findViewById(priceRow).getVisibility() == View.VISIBLE);
        detail.findViewById(priceRow).performClick();
        // The agreement is ticked before sending.
        detail.findViewById(R.id.agreement_container).performClick();
        detail.findViewById(R.id.send_fortune).performClick();
        // The session screen starts only after the order's network response, so the test waits
        // until an activity start is queued.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, screen);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Calls a teller's end of the session: /stub/session/ACTION?fortuneId=ID&name=value... */
    void teller(String action, int fortuneId, String... params) throws IOException {
        // Extra parameters come as name, value pairs; for example teller("end", 5, "reason", "x")
        // calls /stub/session/end?fortuneId=5&reason=x, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        HttpUrl.Builder url = HttpUrl.parse(api.url() + "/stub/session/" + action).newBuilder()
                .addQueryParameter("fortuneId", String.valueOf(fortuneId));
        for (int i = 0; i < params.length; i += 2) url.addQueryParameter(params[i], params[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // The response body serves as the failure message, so a non-200 reply shows the
            // server's explanation.
            assertEquals(response.body().string(), 200, response.code());
        }
    }

    /**
     * Returns the first attached support fragment of the given type, or null if there is none.
     */
    static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }
}
