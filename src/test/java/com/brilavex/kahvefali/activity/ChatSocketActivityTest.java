/*
 * Drives a chat reading from order to end, playing the teller's side through teller(...) calls. It
 * checks what the message list binds, which session dialogs appear and go, and what the server's
 * chat history keeps. Socket answers arrive off the main thread, so each check after a teller
 * action waits with waitUntil while the looper runs. The two rebuild tests check that recreating
 * the screen restores none of the session dialogs.
 */
package com.brilavex.kahvefali.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.MessageListAdapter;
import com.brilavex.kahvefali.application.BrilaVexApplication;
import com.brilavex.kahvefali.dialog.CanceledInvalidDialog;
import com.brilavex.kahvefali.dialog.SuccessedDialog;
import com.brilavex.kahvefali.dialog.TellerDisconnectedDialog;
import com.brilavex.kahvefali.dialog.UserDisconnectedDialog;
import com.brilavex.kahvefali.model.fortune.response.tarot.ChatDataResponse;
import com.brilavex.kahvefali.network.FortuneService;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import okhttp3.WebSocket;

public class ChatSocketActivityTest extends SessionTestBase {

    /** The type and text of the last row, as the adapter binds it. */
    private static String lastRow(ChatSocketActivity chat) {
        RecyclerView list = chat.findViewById(R.id.reyclerview_message_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        // A new holder is made and bound for the last position instead of reading a laid-out
        // child, so the result does not depend on the list having scrolled or drawn. For example,
        // a teller's reply reads as MESSAGE_TYPE_RECEIVED, a space and its text.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        return adapter.getItemViewType(last) + " " + ((TextView) holder.itemView.findViewById(R.id.message_text)).getText();
    }

    @Test
    public void chatReadingFromOrderToEnd() throws Exception {
        ChatSocketActivity chat = order(ChatSocketActivity.class, R.id.container_chat, 2);
        // The order's response carries three things: the service id that every teller action
        // names, the teller's name, and the waiting time used in the first system row.
        int fortuneId = chat.response.getServicesId();
        String teller = chat.response.getTellerName();
        assertEquals(MessageListAdapter.MESSAGE_TYPE_SYSTEM + " " + chat.getString(R.string.session_waiting, teller,
                chat.response.getWaitingTime()), lastRow(chat));

        teller("join", fortuneId);
        String connected = MessageListAdapter.MESSAGE_TYPE_CONNECTION + " " + chat.getString(R.string.session_teller_connected, teller);
        // The connected row is kept in a variable so that the rejoin below can be checked against
        // the same row.
        waitUntil(() -> lastRow(chat).equals(connected));

        ((EditText) chat.findViewById(R.id.edt_message)).setText("Merhaba, içim çok daralıyor.");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent row is checked without waiting, so the click adds it at once. The teller's
        // reply comes over the socket and has to be waited for.
        assertEquals(MessageListAdapter.MESSAGE_TYPE_SENT + " Merhaba, içim çok daralıyor.", lastRow(chat));
        teller("say", fortuneId, "message", "Hoş geldin, anlat bakalım.");
        waitUntil(() -> lastRow(chat).equals(MessageListAdapter.MESSAGE_TYPE_RECEIVED + " Hoş geldin, anlat bakalım."));

        teller("leave", fortuneId);
        // The teller leaving both opens the disconnect dialog and appends a connection row with
        // the disconnect text.
        waitUntil(() -> dialog(chat, TellerDisconnectedDialog.class) != null);
        assertEquals(MessageListAdapter.MESSAGE_TYPE_CONNECTION + " " + chat.getString(R.string.session_teller_disconnected, teller),
                lastRow(chat));
        teller("join", fortuneId);
        // Rejoining closes that dialog and appends the connected row again.
        waitUntil(() -> dialog(chat, TellerDisconnectedDialog.class) == null && lastRow(chat).equals(connected));

        teller("end", fortuneId, "comment", "Sohbetimiz için teşekkürler.");
        waitUntil(() -> dialog(chat, SuccessedDialog.class) != null);
        dialog(chat, SuccessedDialog.class).getDialog().findViewById(R.id.btn_finish_successed).performClick();
        // The success dialog's finish button closes the chat screen.
        assertTrue(chat.isFinishing());

        List<ChatDataResponse> history = BrilaVexApplication.getNetwork().serviceBuilder("https://api.coffee-reading.example")
                .create(FortuneService.class).getChatHistory(fortuneId).blockingFirst().getData();
        // The stored history holds exactly the two chat messages, member first and teller second.
        // The system and connection rows shown in the list are not part of it.
        assertEquals(2, history.size());
        assertEquals("normal-member", history.get(0).getMessageUserType());
        assertEquals("Merhaba, içim çok daralıyor.", history.get(0).getMessage());
        assertEquals("fortune-teller", history.get(1).getMessageUserType());
        assertEquals("Hoş geldin, anlat bakalım.", history.get(1).getMessage());
    }

    @Test
    public void aRebuiltScreenDropsTheSessionDialogsAndTheirCountdowns() throws Exception {
        ChatSocketActivity chat = order(ChatSocketActivity.class, R.id.container_chat, 2);
        int fortuneId = chat.response.getServicesId();
        teller("join", fortuneId);
        teller("leave", fortuneId);
        waitUntil(() -> dialog(chat, TellerDisconnectedDialog.class) != null);
        // the member's own connection breaks too
        ((WebSocket) ReflectionHelpers.getField(chat, "socket")).cancel();
        waitUntil(() -> dialog(chat, UserDisconnectedDialog.class) != null);

        // rebuilt by the system (a rotation), the screen brings back no countdown without its listener,
        // and the old ones stop: five minutes on, nothing has ticked into a gone dialog or closed the screen
        ChatSocketActivity again = recreate(chat);
        // Neither disconnect dialog comes back in the rebuilt screen.
        assertNull(dialog(again, TellerDisconnectedDialog.class));
        assertNull(dialog(again, UserDisconnectedDialog.class));
        // Six simulated minutes cover the five-minute span named above, with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(again.isFinishing());

        teller("cancel", fortuneId, "note", "Bağlantı koptu.");
        waitUntil(() -> dialog(again, CanceledInvalidDialog.class) != null);
        // A cancel with a note shows the cancel dialog, and a second rebuild drops that one as
        // well.
        assertNull(dialog(recreate(again), CanceledInvalidDialog.class));
    }

    @Test
    public void aRebuiltScreenDropsTheEndedSessionsDialog() throws Exception {
        ChatSocketActivity chat = order(ChatSocketActivity.class, R.id.container_chat, 2);
        teller("join", chat.response.getServicesId());
        teller("end", chat.response.getServicesId(), "comment", "Sohbetimiz için teşekkürler.");
        waitUntil(() -> dialog(chat, SuccessedDialog.class) != null);
        // The same holds after a normal end: the rebuilt screen shows no success dialog.
        assertNull(dialog(recreate(chat), SuccessedDialog.class));
    }
}
