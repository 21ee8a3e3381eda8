/*
 * Displays a past chat as a full-screen list of message bubbles. newInstance keeps the raw chat
 * rows, the teller's photo and a close listener on the instance. onCreateDialog sets up the
 * RecyclerView with a MessageListAdapter over the shared messages list, then calls getChatHistory,
 * which turns each row into a Message, appends it and refreshes the adapter. When two rows in a
 * row come from the same side, the earlier one is marked as grouped so the adapter can draw them
 * as one run. The close button calls the listener before dismissing.
 */
package com.brilavex.kahvefali.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.MessageListAdapter;
import com.brilavex.kahvefali.model.chat.Message;
import com.brilavex.kahvefali.model.fortune.response.tarot.ChatDataResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatHistoryDialog extends DialogFragment {

    /**
     * This list is shared with the adapter: adding to it and then calling notifyDataSetChanged is
     * how rows appear on screen.
     */
    List<Message> messages = new ArrayList<>();
    MessageListAdapter adapter;
    private ClosingListener closingListener;
    private RecyclerView mMessageRecycler;
    /**
     * The rows as given to newInstance. getChatHistory loops over them, so this must not be null
     * when the dialog is built.
     */
    private ArrayList<ChatDataResponse> messagesData;
    private String tellerPhoto;

    public ChatHistoryDialog() {
    }

    public static ChatHistoryDialog newInstance(ArrayList<ChatDataResponse> messagesData, String tellerPhoto, ClosingListener closingListener) {
        Bundle args = new Bundle();
        ChatHistoryDialog fragment = new ChatHistoryDialog();
        fragment.closingListener = closingListener;
        fragment.messagesData = messagesData;
        fragment.tellerPhoto = tellerPhoto;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the listener on this instance only: one that the system recreates has
        // lost it and closes at once.
        if (closingListener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_chat_history);
        // The window fills the screen in both directions. ActionBar.LayoutParams.MATCH_PARENT is
        // the same constant that ViewGroup.LayoutParams defines.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(dialog);
        bindClicks(dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mMessageRecycler.setLayoutManager(linearLayoutManager);
        // The adapter must exist before getChatHistory runs, because that method notifies it after
        // every row it appends.
        adapter = new MessageListAdapter(getContext(), messages);
        mMessageRecycler.setAdapter(adapter);

        getChatHistory();
        return dialog;
    }

    private void bindViews(Dialog dialog) {
        mMessageRecycler = dialog.findViewById(R.id.reyclerview_message_list);
    }

    private void bindClicks(Dialog view) {
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closingListener.OnClose();
                dismiss();
            }
        });
    }

    /**
     * Rows with user type "fortune-teller" become received messages that carry tellerPhoto. Rows
     * with "normal-member" become sent messages, and rows of any other type are skipped. Each new
     * message starts ungrouped, and only the message before it may be marked. For example, the
     * rows teller, teller, member end up as grouped, ungrouped, ungrouped: the first teller
     * message is marked when the second one arrives, and the member message starts a new run.
     */
    private void getChatHistory() {
        for (ChatDataResponse chatMessage : messagesData) {
            String messageDate = convertDate(chatMessage.getSentDate());
            if (chatMessage.getMessageUserType().equals("fortune-teller")){
                // If the previous row is from the same side, its holder and model are marked as
                // grouped. While no row is laid out yet, as when the dialog is built, no holder is
                // found and the model alone is marked; the adapter's bind then groups the row.
                if (messages.size()>0) {
                    RecyclerView.ViewHolder holder = mMessageRecycler.findViewHolderForLayoutPosition(messages.size() - 1);
                    if (holder != null) {
                        // Only a previous row of the same received type is grouped; if that row
                        // was a sent message, nothing changes and a new run begins.
                        if (holder.getItemViewType() == MessageListAdapter.MESSAGE_TYPE_RECEIVED) {
                            ((MessageListAdapter.ReceivedMessageHolder) holder).makeGroup();
                            messages.get(messages.size() - 1).setGroup(true);
                        }
                    } else {
                        Log.d("ContentValues", "holder null");
                        if (messages.get(messages.size() - 1).getMessageType() == MessageListAdapter.MESSAGE_TYPE_RECEIVED) {
                            messages.get(messages.size() - 1).setGroup(true);
                        }
                    }
                }
                messages.add(new Message(MessageListAdapter.MESSAGE_TYPE_RECEIVED, 0, tellerPhoto, chatMessage.getMessage(), messageDate, false));
                // After each row the whole list is rebound and scrolled to its last position, so n
                // rows cause n full refreshes.
                adapter.notifyDataSetChanged();
                mMessageRecycler.smoothScrollToPosition(messages.size() - 1);
            } else if (chatMessage.getMessageUserType().equals("normal-member")) {
                if (messages.size()>0) {
                    RecyclerView.ViewHolder holder = mMessageRecycler.findViewHolderForLayoutPosition(messages.size() - 1);
                    if (holder != null) {
                        if (holder.getItemViewType() == MessageListAdapter.MESSAGE_TYPE_SENT) {
                            ((MessageListAdapter.SentMessageHolder) holder).makeGroup();
                            messages.get(messages.size() - 1).setGroup(true);
                        }
                    } else {
                        Log.d("ContentValues", "holder null");
                        if (messages.get(messages.size() - 1).getMessageType() == MessageListAdapter.MESSAGE_TYPE_SENT) {
                            messages.get(messages.size() - 1).setGroup(true);
                        }
                    }
                }
                // Sent messages get an empty photo string in place of tellerPhoto.
                messages.add(new Message(MessageListAdapter.MESSAGE_TYPE_SENT, 0, "", chatMessage.getMessage(), messageDate, false));
                adapter.notifyDataSetChanged();
                mMessageRecycler.smoothScrollToPosition(messages.size() - 1);
            }
        }
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and keeps only its hour and minute, so a time part
     * of 14:05:33 gives "14:05". Both formats use the configuration locale. If parsing fails, the
     * stack trace is printed and null is returned, and the message is then shown with a null time.
     */
    private String convertDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
        String finalDate = null;
        try {
            Date mDate = dateFormat.parse(dateStr);
            dateFormat = new SimpleDateFormat("HH:mm", getResources().getConfiguration().locale);
            finalDate = dateFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Callback passed to newInstance and run when the close button is tapped.
     */
    public interface ClosingListener {
        void OnClose();
    }
}
