/*
 * Tests the messages screen and its two tabs, using helpers inherited from `ReadingTestBase`.
 * Fortune messages either open a popup with the teller's note or start the fortune's reading, and
 * the other tab lists further messages. A long press deletes a message after confirmation, and
 * pulling the emptied list refreshes it. `leaveBeforeTheAnswer` opens or deletes the first message
 * and destroys the activity while its progress dialog is up.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.ReadingTestBase;
import com.brilavex.kahvefali.fragment.MessagesDefaultFragment;
import com.brilavex.kahvefali.fragment.MessagesOtherFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessagesTabActivityTest extends ReadingTestBase {

    private MessagesTabActivity open() {
        return Robolectric.buildActivity(MessagesTabActivity.class).setup().get();
    }

    @Test
    public void aMessageOpensItsFortune() {
        // Two fortunes are prepared, one answered with a comment and one canceled with a note, and
        // the tests expect two rows on each tab.
        int answered = answered(WRITTEN, "comment", "Yolunuz açık."), canceled = order(WRITTEN);
        teller("fortune/cancel", canceled, "note", "Fotoğraf okunmuyor.");

        MessagesTabActivity activity = open();
        View fortunes = page(activity, MessagesDefaultFragment.class);
        waitUntil(() -> count(fortunes) == 2);
        // Row 0 is the cancellation message and row 1 the answered fortune, so list order matters
        // in these assertions.
        View cancelNote = row(fortunes, 0);
        assertEquals("Falınız iptal edildi", text(cancelNote, R.id.message_title_text));
        assertEquals("Melek Hanım, Dert Ortağı isteğinizi iptal etti: Fotoğraf okunmuyor.", text(cancelNote, R.id.message_description_text));
        // Tapping the cancellation opens a popup rather than a new screen, and the popup shows the
        // teller's note.
        cancelNote.findViewById(R.id.main_card).performClick();
        View popup = dialog(activity);
        assertEquals("Fotoğraf okunmuyor.", text(popup, R.id.text_notes));

        row(fortunes, 1).findViewById(R.id.main_card).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FortuneResultActivity.class.getName(), result.getComponent().getClassName());
        // `getIntExtra` defaults to 0, so a missing id fails the comparison unless the fortune id
        // itself were 0.
        assertEquals(answered, result.getIntExtra("key_fortune_id", 0));

        // The other tab fills on its own, so its rows are awaited separately.
        View others = page(activity, MessagesOtherFragment.class);
        waitUntil(() -> count(others) == 2);
        assertEquals("Krediniz iade edildi", text(row(others, 0), R.id.message_title_text));
        assertEquals("Kredi yüklendi", text(row(others, 1), R.id.message_title_text));
    }

    @Test
    public void aLongPressDeletesTheMessageAfterConfirming() {
        answered(WRITTEN, "comment", "Yolunuz açık.");
        MessagesTabActivity activity = open();
        View fortunes = page(activity, MessagesDefaultFragment.class);
        waitUntil(() -> count(fortunes) == 1);

        row(fortunes, 0).findViewById(R.id.main_card).performLongClick();
        // The confirmation is the latest dialog shown, and only its positive button triggers the
        // delete.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sure_delete_text), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion is checked three ways: the success snackbar, the empty-list text, and the
        // server's first page, which holds no messages afterwards.
        waitUntil(() -> activity.getString(R.string.deleted_successfully_info).equals(snackbar(activity)));
        waitUntil(() -> fortunes.findViewById(R.id.null_text).isShown());
        assertEquals(0, count(fortunes));
        assertEquals(0, fortunes().getNotificationList(1, null).blockingFirst().messagesDataResponseList().size());

        // Refreshing the emptied tab must end its refreshing state and keep the no-messages text.
        pull(activity, MessagesDefaultFragment.class);
        waitUntil(() -> !refreshing(fortunes));
        assertEquals(activity.getString(R.string.null_messages_text), text(fortunes, R.id.null_text));
        assertFalse(refreshing(fortunes));
    }

    /** Opening a message's fortune and deleting messages on both tabs, each answered after the member has left. */
    @Test
    public void answersAfterLeavingTheScreenBreakNothing() {
        // `failOnCrash` is set up first, so a crash caused by a late answer fails the test.
        failOnCrash();
        teller("fortune/cancel", order(WRITTEN), "note", "Fotoğraf okunmuyor.");
        // The same tab is visited twice, first opening and then deleting its first message; the
        // third call deletes from the other tab, which has two rows.
        leaveBeforeTheAnswer(MessagesDefaultFragment.class, 1, false);
        leaveBeforeTheAnswer(MessagesDefaultFragment.class, 1, true);
        leaveBeforeTheAnswer(MessagesOtherFragment.class, 2, true);
        // The list fetched with 2 holds one message, so exactly one of its two rows was deleted on
        // the server.
        assertEquals(1, fortunes().getNotificationList(1, 2).blockingFirst().messagesDataResponseList().size());
    }

    /**
     * Opens the first message of a tab (or deletes it after confirming) and leaves the screen while
     * the progress dialog waits; the answer closes that dialog and nothing else.
     */
    private static void leaveBeforeTheAnswer(Class<? extends Fragment> tab, int rows, boolean delete) {
        // Each call builds its own controller, so destroying it does not affect the other calls.
        ActivityController<MessagesTabActivity> controller = Robolectric.buildActivity(MessagesTabActivity.class).setup();
        View page = page(controller.get(), tab);
        waitUntil(() -> count(page) == rows);
        View card = row(page, 0).findViewById(R.id.main_card);
        if (delete) {
            card.performLongClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        } else {
            card.performClick();
        }
        // The progress dialog is captured right after the tap, before the activity is destroyed.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        waitUntil(() -> !progress.isShowing());
    }
}
