/*
 * Tests the reading-result screen for each kind of answer: a written comment that is rated and
 * shared, a voice comment whose button toggles a media player, a video that opens in an outside
 * player, a chat whose history shows in a dialog, tarot cards with their own comments, and a
 * reading opened from a share without a login. Each test first creates and answers a fortune on
 * the test server through the base class's helpers. It then opens the screen with the fortune's id
 * in key_fortune_id and waits until the teller's name appears, which open() takes as the sign that
 * the detail has loaded. The assertions read views, started intents, the shadow media player's
 * state and what the server keeps.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.network.StartFortuneService;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class FortuneResultActivityTest extends ReadingTestBase {

    private static FortuneResultActivity open(Intent intent) {
        // The screen fills in asynchronously; every test reads its views only after the teller
        // name is no longer empty.
        FortuneResultActivity result = Robolectric.buildActivity(FortuneResultActivity.class, intent).setup().get();
        waitUntil(() -> !text(result, R.id.teller_name).isEmpty());
        return result;
    }

    private static FortuneResultActivity open(int fortuneId) {
        return open(new Intent().putExtra("key_fortune_id", fortuneId));
    }

    private static int icon(FortuneResultActivity result) {
        // Returns the drawable resource id the play image was made from, so it can be compared
        // with R.drawable ids; it works only while the image holds a drawable built from a
        // resource.
        return shadowOf(((ImageView) result.findViewById(R.id.image_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aWrittenReadingIsShownEvaluatedAndShared() {
        // The strings after the channel are passed as key and value pairs; here the answer carries
        // the written comment.
        int fortune = answered(WRITTEN, "comment", "Yolunuz açık, kısmetiniz bol.");

        FortuneResultActivity result = open(fortune);
        assertEquals("Melek Hanım", text(result, R.id.teller_name));
        assertEquals("Yolunuz açık, kısmetiniz bol.", text(result, R.id.text_comment));
        assertShown(result.findViewById(R.id.text_comment));
        assertShown(result.findViewById(R.id.container_evaluation));

        ((RatingBar) result.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) result.findViewById(R.id.edt_evaluation)).setText("Çok isabetli.");
        // The rating and the note are set straight on the widgets before sending.
        result.findViewById(R.id.btn_send_evaluation).performClick();
        // A close button inside the dialog shows that the done dialog opened after sending.
        assertNotNull(dialog(result).findViewById(R.id.close_button_dialog));
        // Once the evaluation is sent, its form is hidden so it cannot be sent a second time.
        assertFalse(result.findViewById(R.id.container_evaluation).isShown());
        // Reads the note back from the server's fortune detail, proving it was stored and not only
        // shown.
        assertEquals("Çok isabetli.", fortunes().getMyFortuneDetail(fortune).blockingFirst().getUserFortuneEvaluation().evaluationWriting);

        result.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // The share is wrapped in a chooser, so the text is read from the inner EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is only the reading's public address, which ends in the fortune id.
        assertEquals("https://www.fortune-service.example/fal/" + fortune, share.getStringExtra(Intent.EXTRA_TEXT));
        // Opening that address should lead to UserIsLoginActivity.
        assertEquals(UserIsLoginActivity.class.getName(), opener(share.getStringExtra(Intent.EXTRA_TEXT)));

        // rebuilt by the system (a rotation), the screen leaves out the done dialog, whose listener is gone
        assertNull(recreate(result).getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void aVoiceCommentPlaysAndPausesWithItsIcon() {
        int fortune = answered(VOICE, "comment", "Sesli yorumunuz hazır.", "mediaUrl", "/media/voice.mp3");
        // ShadowMediaPlayer needs media info for a data source before it can be prepared; this
        // gives the voice file a 60-second length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(api.url() + "/media/voice.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // A one-element array holds the captured shadow, because the lambda cannot assign a local
        // variable.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);

        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<FortuneResultActivity> screen = Robolectric.buildActivity(FortuneResultActivity.class,
                new Intent().putExtra("key_fortune_id", fortune)).setup();
        FortuneResultActivity result = screen.get();
        View play = result.findViewById(R.id.image_play);
        // The play button only shows after the voice answer has loaded.
        waitUntil(play::isShown);
        assertEquals(R.drawable.play_arrow, icon(result));
        play.performClick();
        // Preparing and starting the player is asynchronous, so the test waits for STARTED before
        // checking the icon.
        waitUntil(() -> player[0] != null && player[0].getState() == State.STARTED);
        assertEquals(R.drawable.pause, icon(result));
        play.performClick();
        // After each tap the player state and the icon change together: paused goes with
        // play_arrow, started goes with pause.
        assertEquals(State.PAUSED, player[0].getState());
        assertEquals(R.drawable.play_arrow, icon(result));
        play.performClick();
        assertEquals(State.STARTED, player[0].getState());
        assertEquals(R.drawable.pause, icon(result));

        // Pausing the screen pauses playback and puts the play icon back; a later tap starts the
        // player again.
        screen.pause().resume();
        assertEquals(State.PAUSED, player[0].getState());
        assertEquals(R.drawable.play_arrow, icon(result));
        play.performClick();
        assertEquals(State.STARTED, player[0].getState());
        assertEquals(R.drawable.pause, icon(result));
    }

    @Test
    public void aVideoCommentOpensInAPlayer() {
        int fortune = answered(VIDEO, "comment", "Görüntülü yorumunuz hazır.", "mediaUrl", "/media/video.mp4");

        FortuneResultActivity result = open(fortune);
        result.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video is opened as ACTION_VIEW on the full media address, that is the server address
        // followed by the answer's path.
        assertEquals(api.url() + "/media/video.mp4", video.getDataString());
    }

    @Test
    public void aChatReadingShowsItsHistory() {
        int fortune = order(CHAT);
        // The teller joins, says two things and ends the session with a closing comment.
        teller("session/join", fortune);
        teller("session/say", fortune, "message", "Hoş geldiniz.");
        teller("session/say", fortune, "message", "Kahveniz taze mi?");
        teller("session/end", fortune, "comment", "Sohbetimiz bitti.");

        FortuneResultActivity result = open(fortune);
        result.findViewById(R.id.btn_chat_history).performClick();
        RecyclerView history = dialog(result).findViewById(R.id.reyclerview_message_list);
        // Only the two said messages appear as rows, so the join and the end add none.
        assertEquals(2, history.getAdapter().getItemCount());
        // Row 1 is the later of the two messages.
        assertEquals("Kahveniz taze mi?", text(row(history, 1), R.id.message_text));
        // the teller's two messages in a row make one group: only the last shows its time
        assertEquals(View.GONE, row(history, 0).findViewById(R.id.message_date_text).getVisibility());
        assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.message_date_text).getVisibility());

        // rebuilt by the system (a rotation), the screen leaves out the dialog, whose messages and listener are gone
        assertNull(recreate(result).getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void theTarotCardsShowTheirComments() {
        // The tarot order is sent straight through the start-fortune service with seven cards, of
        // which only the seventh is marked reversed.
        int fortune = BrilaVexApplication.getNetwork().serviceBuilder("https://api.fortune-app.example")
                .create(StartFortuneService.class)
                .sendTarotFortune(4, "tarot-fali", WRITTEN, null,
                        "[{\"id\":1},{\"id\":2},{\"id\":3},{\"id\":4},{\"id\":5},{\"id\":6},{\"id\":7,\"isReversed\":true}]",
                        "decision", null, null)
                .blockingFirst().getServicesId();
        // Each cardComment value belongs to the card at the same place, in order: the first goes
        // to the first card, the second to the second.
        teller("fortune/answer", fortune, "comment", "Kartlarınız olumlu.", "cardComment", "Yeni bir başlangıç.", "cardComment", "Gücünüz sizde.");

        FortuneResultActivity result = open(fortune);
        assertShown(result.findViewById(R.id.container_photos));
        // By default the first card is shown, with its name on one line and its comment on the
        // next.
        assertEquals("Deli\nYeni bir başlangıç.", text(result, R.id.text_card_comment));
        View second = row((RecyclerView) result.findViewById(R.id.recycler_cards), 1);
        // Tapping the second card switches the comment area to that card.
        second.findViewById(R.id.default_card).performClick();
        assertEquals("Büyücü\nGücünüz sizde.", text(result, R.id.text_card_comment));

        // scrolled to the end and back, the reused rows draw only the seventh card, the reversed one, upside down
        for (int[] list : new int[][] {{R.id.recycler_cards, R.id.default_card}, {R.id.recycler_photos, R.id.detail_photo}}) {
            RecyclerView cards = result.findViewById(list[0]);
            // Scrolling 10000 pixels right and then back is enough to recycle the row views of
            // both strips.
            for (int dx : new int[] {10000, -10000}) {
                cards.scrollBy(dx, 0);
                for (int i = 0; i < cards.getChildCount(); i++) {
                    View card = cards.getChildAt(i);
                    // Position 6 is the seventh card, the only reversed one, so only it must be
                    // rotated 180 degrees. The zero tolerance demands exact values.
                    assertEquals(cards.getChildAdapterPosition(card) == 6 ? 180f : 0f, card.findViewById(list[1]).getRotation(), 0f);
                }
            }
        }
    }

    @Test
    public void aSharedReadingOpensWithoutLogin() {
        int fortune = answered(WRITTEN, "comment", "Yolunuz açık.");
        // Deleting all Hawk data removes the session, so the screen is opened without a logged-in
        // member.
        Hawk.deleteAll();
        // The shared fortune id is stored the way a share link would leave it.
        Hawk.put("shared_fortune_id", fortune);

        FortuneResultActivity result = open(new Intent().putExtra("key_fortune_id", fortune).putExtra("is_from_shared", true));
        assertEquals("Yolunuz açık.", text(result, R.id.text_comment));
        // A reading opened from a share shows its comment but offers no evaluation.
        assertFalse(result.findViewById(R.id.container_evaluation).isShown());
        // The screen removes the shared id once it has opened the reading.
        assertFalse(Hawk.contains("shared_fortune_id"));
    }
}
