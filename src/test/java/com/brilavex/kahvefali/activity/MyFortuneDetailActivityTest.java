/*
 * Tests the fortune detail screen. It covers reaching the screen from the fortune list, the fields
 * and reading button of an answered fortune, and the status text and popup of canceled and invalid
 * fortunes. It also checks that a screen destroyed before its data arrives makes no noise. `open`
 * starts the screen with a fortune id and waits until the id text is filled. `popup` taps the
 * detail button and returns the dialog's view.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.fragment.MyFortuneDefaultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MyFortuneDetailActivityTest extends ReadingTestBase {

    private MyFortuneDetailActivity open(int fortuneId) {
        Intent intent = new Intent().putExtra("key_fortune_id", fortuneId);
        MyFortuneDetailActivity detail = Robolectric.buildActivity(MyFortuneDetailActivity.class, intent).setup().get();
        // An empty process id means the detail answer has not been shown yet, so this wait stands
        // for the whole load.
        waitUntil(() -> !text(detail, R.id.process_id_text).isEmpty());
        return detail;
    }

    /** Taps the button that opens the canceled/invalid popup, and returns the popup's view. */
    private static View popup(MyFortuneDetailActivity detail) {
        detail.findViewById(R.id.btn_show_detail_popup).performClick();
        return dialog(detail);
    }

    @Test
    public void anAnsweredFortuneLeadsToItsReading() {
        int fortune = answered(WRITTEN, "comment", "Yolunuz açık.");
        MyFortuneTabActivity list = Robolectric.buildActivity(MyFortuneTabActivity.class).setup().get();
        View all = page(list, MyFortuneDefaultFragment.class);
        waitUntil(() -> count(all) == 1);

        row(all, 0).findViewById(R.id.button_detail).performClick();
        MyFortuneDetailActivity detail = next(list, MyFortuneDetailActivity.class);
        // The same wait as in `open`, since this screen was started from the list instead.
        waitUntil(() -> !text(detail, R.id.process_id_text).isEmpty());
        assertEquals("Dert Ortağı", text(detail, R.id.fortune_name));
        assertEquals("Melek Hanım", text(detail, R.id.teller_name));
        assertEquals("Yazılı", text(detail, R.id.type_name));
        assertEquals("10 Kredi", text(detail, R.id.price_title));
        assertEquals(String.valueOf(fortune), text(detail, R.id.process_id_text));
        // The request time is checked by pattern only: two-digit day and month, a four-digit year,
        // then hours and minutes.
        assertTrue(text(detail, R.id.request_time).matches("\\d\\d-\\d\\d-\\d{4} - \\d\\d:\\d\\d"));
        assertEquals(detail.getString(R.string.button_success), text(detail, R.id.button_status));

        detail.findViewById(R.id.btn_go_fortune).performClick();
        // `getNextStartedActivity` removes the intent it returns, so it can be read only once.
        Intent result = shadowOf(detail).getNextStartedActivity();
        assertEquals(FortuneResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(fortune, result.getIntExtra("key_fortune_id", 0));
    }

    @Test
    public void canceledAndInvalidFortunesShowTheTellersNoteInThePopup() {
        // Two separate orders, one canceled and one marked invalid, each carrying its own note.
        int canceled = order(WRITTEN), invalid = order(WRITTEN);
        teller("fortune/cancel", canceled, "note", "Teller ayrıldı.");
        teller("fortune/invalid", invalid, "note", "Soru anlaşılmıyor.");

        MyFortuneDetailActivity detail = open(canceled);
        assertEquals(detail.getString(R.string.fortune_text_canceled), text(detail, R.id.status_description_text));
        View popup = popup(detail);
        assertEquals(detail.getString(R.string.fortune_cancel_title), text(popup, R.id.banner_text));
        assertEquals("10 Kredi", text(popup, R.id.credit_value));
        assertEquals("Teller ayrıldı.", text(popup, R.id.text_notes));

        detail = open(invalid);
        assertEquals(detail.getString(R.string.fortune_text_invalid), text(detail, R.id.status_description_text));
        popup = popup(detail);
        assertEquals(detail.getString(R.string.fortune_invalid), text(popup, R.id.banner_text));
        // Unlike the canceled popup, the invalid one hides `container_iade`, so no credit value is
        // shown.
        assertEquals(View.GONE, popup.findViewById(R.id.container_iade).getVisibility());
        assertEquals("Soru anlaşılmıyor.", text(popup, R.id.text_notes));
    }

    @Test
    public void leavingBeforeTheDetailArrivesIsQuiet() {
        Intent intent = new Intent().putExtra("key_fortune_id", order(WRITTEN));
        // `slowNetwork`'s result must equal an empty list once the activity has gone through its
        // whole lifecycle inside it.
        assertEquals(List.of(), slowNetwork(() ->
                Robolectric.buildActivity(MyFortuneDetailActivity.class, intent).setup().pause().stop().destroy()));
    }
}
