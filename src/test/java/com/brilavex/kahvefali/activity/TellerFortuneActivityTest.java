/*
 * Checks a teller's page for one fortune type, here confidant readings, including its statistics,
 * channel icons, paged comments, follow switch, favourite heart and order button.
 * commentedReadings() builds the comment history by ordering readings, answering each through
 * /stub/fortune/answer, and posting a rated comment. The test reaches the page through the profile
 * screen's care container and checks each part against the server.
 */
package com.brilavex.kahvefali.activity;

import static com.brilavex.kahvefali.activity.TellerTabActivityTest.shown;
import static com.brilavex.kahvefali.activity.TellerTabActivityTest.snackbars;
import static com.brilavex.kahvefali.activity.TellerTabActivityTest.tellerService;
import static com.brilavex.kahvefali.activity.TellerTabActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilavex.kahvefali.AppTestBase;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.network.FortuneService;
import com.brilavex.kahvefali.network.StartFortuneService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TellerFortuneActivityTest extends AppTestBase {

    /** Members' readings of Melek Hanım as a confidant, answered by her and commented on by them. */
    private void commentedReadings(int count) throws IOException {
        // Both services share one base URL.
        StartFortuneService start = BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(StartFortuneService.class);
        FortuneService fortunes = BrilaVexApplication.getNetwork().serviceBuilder("https://api.service.example").create(FortuneService.class);
        for (int i = 0; i < count; i++) {
            int id = start.sendConfidantFortune(6, "dert-ortagi", 1, null).blockingFirst().getServicesId();
            // Each reading is answered before the member comments on it with a rating of 5.
            Request answer = new Request.Builder().url(api.url() + "/stub/fortune/answer?fortuneId=" + id + "&comment=Dinledim").build();
            try (Response response = new OkHttpClient().newCall(answer).execute()) {
                assertEquals(200, response.code());
            }
            fortunes.getSendingCommentResp(id, "Çok iyi geldi " + i, 5).blockingFirst();
        }
    }

    private static int icon(TellerFortuneActivity page, int id) {
        // Returns the resource id the icon's drawable was created from, so tests can compare it
        // with the active icon resources.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typePageShowsItsStatisticsChannelsAndCommentsPageByPageWithFollowAndHeart() throws IOException {
        signIn("member@example.com");
        buyCredit(7, "com.omsgroup.credits150", 150f);
        // Ten new comments, yet the count later reads 11, so the teller already had one comment.
        commentedReadings(10);
        TellerInfoActivity info = TellerInfoActivityTest.open(6, 0);
        info.containerCare.performClick();
        TellerFortuneActivity page = next(info, TellerFortuneActivity.class);
        View root = page.getWindow().getDecorView();
        assertEquals(page.getString(R.string.care_string), text(root, R.id.fortune_type_text));
        // 100 comes from the teller data on the server, not from the readings made above.
        assertEquals("100", text(root, R.id.teller_looked_fortune_text));
        assertTrue(text(root, R.id.description_text).length() > 0);
        assertEquals(R.drawable.ic_mail_active, icon(page, R.id.ic_mail));
        assertEquals(R.drawable.ic_phone_active, icon(page, R.id.ic_phone));
        // The video channel is not shown as active, unlike mail and phone.
        assertFalse(icon(page, R.id.ic_video) == R.drawable.ic_video_active);

        ListView comments = page.findViewById(R.id.list_comments);
        waitUntil(() -> comments.getAdapter() != null);
        assertEquals(10, comments.getAdapter().getCount());
        // The first page showed ten comments; more loads the eleventh and then hides itself
        // because nothing is left.
        page.findViewById(R.id.more_comment_button).performClick();
        waitUntil(() -> comments.getAdapter().getCount() == 11);
        assertFalse(shown(root, R.id.more_comment_button));
        assertEquals("(11)", text(root, R.id.comment_stats_text));

        ((SwitchCompat) page.findViewById(R.id.switch_notify_online)).setChecked(true);
        waitUntil(() -> snackbars(page).contains(page.getString(R.string.popup_notification_open)));
        // The switch is checked against the server's teller detail, not only the snackbar.
        assertTrue(tellerService().getFortuneTellerDetail(6).blockingFirst().getFollowing());
        page.findViewById(R.id.favorite_image).performClick();
        waitUntil(() -> page.getString(R.string.popup_like).equals(ShadowToast.getTextOfLatestToast()));
        // The favourite list fetched with 7 now starts with teller 6.
        assertEquals(6, tellerService().getFavoriteList(7).blockingFirst().getData().get(0).getId());

        page.findViewById(R.id.btn_look_fortune).performClick();
        // The order button opens the order screen for this teller and this type's slug.
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(FortuneTellerDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(6, order.getIntExtra("teller_id", 0));
        assertEquals("dert-ortagi", order.getStringExtra("slug_name"));
    }
}
