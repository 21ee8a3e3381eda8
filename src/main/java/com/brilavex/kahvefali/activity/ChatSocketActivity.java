package com.brilavex.kahvefali.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.adapter.MessageListAdapter;
import com.brilavex.kahvefali.model.chat.Message;
import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A live chat reading: the session of SessionSocketActivity shown as a conversation, the user's
 * messages as sent rows, the teller's as received rows and the session's events as system and
 * connection rows.
 */
public class ChatSocketActivity extends SessionSocketActivity {

    private final List<Message> messages = new ArrayList<>();
    private MessageListAdapter adapter;
    private RecyclerView mMessageRecycler;
    private EditText edtMessage;

    public static void start(Context context, FortuneStartResponse response) {
        start(context, ChatSocketActivity.class, response);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat_socket;
    }

    @Override
    protected void bindViews() {
        mMessageRecycler = findViewById(R.id.reyclerview_message_list);
        mMessageRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter(this, messages);
        mMessageRecycler.setAdapter(adapter);

        edtMessage = findViewById(R.id.edt_message);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = edtMessage.getText().toString().trim();
                if (!TextUtils.isEmpty(message) && send(message)) {
                    show(MessageListAdapter.MESSAGE_TYPE_SENT, 0, message);
                    edtMessage.setText("");
                }
            }
        });
    }

    /**
     * A message that follows one from the same side groups the earlier row, which then hides its
     * arrow and date.
     */
    @Override
    protected void show(Message message) {
        int last = messages.size() - 1;
        if (last >= 0 && message.getMessageType() <= MessageListAdapter.MESSAGE_TYPE_RECEIVED
                && messages.get(last).getMessageType() == message.getMessageType()) {
            messages.get(last).setGroup(true);
            adapter.notifyItemChanged(last);
        }
        messages.add(message);
        adapter.notifyItemInserted(last + 1);
        mMessageRecycler.scrollToPosition(last + 1);
    }
}
