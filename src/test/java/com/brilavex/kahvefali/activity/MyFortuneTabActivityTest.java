/*
 * Checks the member's fortune list screen, whose tabs for all, waiting and canceled readings each
 * load the member's readings from the test server in pages. Each test places written readings with
 * order(), moves some of them to answered or canceled through teller(), and opens the activity
 * with Robolectric. It then polls a tab's list with waitUntil until the asynchronous responses
 * have landed. The tests cover paging past a first page of ten rows, pull-to-refresh emptying the
 * waiting tab, which statuses may be deleted, and leaving the screen while requests are still in
 * flight.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static com.brilavex.kahvefali.activity.MainActivityTest.slowNetwork;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.content.Intent;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.fragment.MyFortuneCanceledFragment;
import com.brilavex.kahvefali.fragment.MyFortuneDefaultFragment;
import com.brilavex.kahvefali.fragment.MyFortuneWaitingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MyFortuneTabActivityTest extends ReadingTestBase {

    /**
     * Runs the activity through create, start and resume and returns it; each call builds a new
     * instance, so it fetches its lists again.
     */
    private MyFortuneTabActivity open() {
        return Robolectric.buildActivity(MyFortuneTabActivity.class).setup().get();
    }

    @Test
    public void tabsListTheFortunesByStatusPageByPage() {
        // Eleven readings in all: the first is answered and the second canceled, which leaves nine
        // waiting, matching the later tab counts of 9 and 1.
        int first = order(WRITTEN), second = order(WRITTEN);
        for (int i = 0; i < 9; i++) {
            order(WRITTEN);
        }
        teller("fortune/answer", first, "comment", "Yolunuz açık.");
        teller("fortune/cancel", second, "note", "Fotoğraf okunmuyor.");

        MyFortuneTabActivity activity = open();
        View all = page(activity, MyFortuneDefaultFragment.class);
        // Only ten of the eleven rows show at first, so the first page holds ten rows.
        waitUntil(() -> count(all) == 10);
        // Row 0 is the last reading placed, which shows the list runs newest first; that reading
        // is still waiting.
        View newest = row(all, 0);
        assertEquals("Dert Ortağı", text(newest, R.id.text_fortune_name));
        assertEquals("Melek Hanım", text(newest, R.id.text_teller_name));
        assertEquals("Yazılı", text(newest, R.id.text_type_name));
        assertEquals("10 Kredi", text(newest, R.id.text_credit));
        // Only the shape of the date is checked, two-digit day and month then a four-digit year,
        // because the order time changes from run to run.
        assertTrue(text(newest, R.id.text_date).matches("\\d\\d-\\d\\d-\\d{4}"));
        assertEquals(activity.getString(R.string.button_waiting), text(newest, R.id.button_status));
        // Reaching row 9, the last row of the first page, triggers the next page, which raises the
        // count to 11.
        row(all, 9);
        waitUntil(() -> count(all) == 11);
        // The two oldest rows come last: the canceled second reading at 9 and the answered first
        // reading at 10.
        assertEquals(activity.getString(R.string.button_cancel), text(row(all, 9), R.id.button_status));
        assertEquals(activity.getString(R.string.button_success), text(row(all, 10), R.id.button_status));

        View waiting = page(activity, MyFortuneWaitingFragment.class);
        waitUntil(() -> count(waiting) == 9);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil(() -> count(page(activity, MyFortuneCanceledFragment.class)) == 1);
    }

    @Test
    public void pullToRefreshReloadsAndAnEmptyPageClearsTheList() {
        int fortune = order(WRITTEN);
        MyFortuneTabActivity activity = open();
        View waiting = page(activity, MyFortuneWaitingFragment.class);
        waitUntil(() -> count(waiting) == 1);

        // The reading becomes answered on the server only; the waiting tab still shows it until it
        // is pulled.
        teller("fortune/answer", fortune, "comment", "Yolunuz açık.");
        pull(activity, MyFortuneWaitingFragment.class);
        // Waiting for the spinner to stop, rather than for a count, makes sure the reload has
        // finished; a count of 0 then shows that the empty result replaced the old row instead of
        // being appended to it.
        waitUntil(() -> !refreshing(waiting));
        assertEquals(0, count(waiting));
        assertShown(waiting.findViewById(R.id.null_text));
        assertEquals(activity.getString(R.string.null_my_fortune_waiting_list), text(waiting, R.id.null_text));
    }

    @Test
    public void deleteRemovesAFinishedFortuneButNotAWaitingOne() {
        // The answered reading is placed before the waiting one, so the waiting reading is row 0
        // and the answered one is row 1.
        answered(WRITTEN, "comment", "Yolunuz açık.");
        order(WRITTEN);
        MyFortuneTabActivity activity = open();
        View all = page(activity, MyFortuneDefaultFragment.class);
        waitUntil(() -> count(all) == 2);

        // Deleting a waiting reading is refused: a snackbar explains why and the row stays.
        row(all, 0).findViewById(R.id.button_delete).performClick();
        waitUntil(() -> activity.getString(R.string.not_delete_info).equals(snackbar(activity)));
        assertEquals(2, count(all));

        row(all, 1).findViewById(R.id.button_delete).performClick();
        waitUntil(() -> activity.getString(R.string.deleted_successfully_info).equals(snackbar(activity)));
        waitUntil(() -> count(all) == 1);
        assertEquals(activity.getString(R.string.button_waiting), text(row(all, 0), R.id.button_status));
        // The server's first page also holds one reading, so the delete reached the server and did
        // not only change the list.
        assertEquals(1, fortunes().getMyAllFortunes(1).blockingFirst().getDefaultData().size());

        // a delete on the canceled tab takes its row away too
        teller("fortune/cancel", order(WRITTEN), "note", "Fotoğraf okunmuyor.");
        // A fresh activity, so the list is fetched again and includes the newly canceled reading
        // on tab index 2.
        MyFortuneTabActivity again = open();
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(2).select();
        View canceled = page(again, MyFortuneCanceledFragment.class);
        waitUntil(() -> count(canceled) == 1);
        row(canceled, 0).findViewById(R.id.button_delete).performClick();
        waitUntil(() -> again.getString(R.string.deleted_successfully_info).equals(snackbar(again)));
        waitUntil(() -> count(canceled) == 0);
    }

    @Test
    public void leavingBeforeThePopupsFortuneArrivesIsQuiet() {
        // The popup extras make the screen fetch this reading, while slowNetwork holds the
        // response back until after the activity is destroyed; the result slowNetwork returns must
        // be an empty list.
        Intent intent = new Intent().putExtra("open_popup", true).putExtra("key_fortune_id", String.valueOf(order(WRITTEN)));
        assertEquals(List.of(), slowNetwork(() ->
                Robolectric.buildActivity(MyFortuneTabActivity.class, intent).setup().pause().stop().destroy()));
    }

    /** Deletes on the all and canceled tabs whose answers come after the member has left the screen. */
    @Test
    public void deletesAnsweredAfterLeavingBreakNothing() {
        failOnCrash();
        answered(WRITTEN, "comment", "Yolunuz açık.");
        teller("fortune/cancel", order(WRITTEN), "note", "Fotoğraf okunmuyor.");
        ActivityController<MyFortuneTabActivity> controller = Robolectric.buildActivity(MyFortuneTabActivity.class).setup();
        View all = page(controller.get(), MyFortuneDefaultFragment.class);
        waitUntil(() -> count(all) == 2);
        // The canceled reading is newer, so row 1 is the answered one, which may be deleted.
        row(all, 1).findViewById(R.id.button_delete).performClick();
        // The screen is torn down right after the click, so the delete response arrives with no
        // activity present.
        controller.pause().stop().destroy();
        // Polls the server instead of the screen, because the screen is gone.
        waitUntil(() -> fortunes().getMyAllFortunes(1).blockingFirst().getDefaultData().size() == 1);

        controller = Robolectric.buildActivity(MyFortuneTabActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        MyFortuneTabActivity activity = controller.get();
        waitUntil(() -> count(page(activity, MyFortuneCanceledFragment.class)) == 1);
        row(page(activity, MyFortuneCanceledFragment.class), 0).findViewById(R.id.button_delete).performClick();
        controller.pause().stop().destroy();
        waitUntil(() -> fortunes().getMyAllFortunes(1).blockingFirst().getDefaultData().isEmpty());
        // Waits a further half second so that any late callbacks from the second delete still run
        // inside this test.
        long answered = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > answered);
    }
}
