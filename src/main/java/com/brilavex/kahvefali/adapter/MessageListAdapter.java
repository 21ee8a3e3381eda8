/*
 * Renders a chat conversation in a RecyclerView and picks one of four row layouts for each
 * message. getItemViewType hands each Message's own type number straight to RecyclerView.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back by the same number and calls its bind. The four holder classes are non-static inner
 * classes, so they read the adapter's mContext for Glide loads and resource lookups. The list is
 * kept by reference, so whoever changes it must also notify the adapter.
 */
package com.brilavex.kahvefali.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavex.kahvefali.R;
import com.brilavex.kahvefali.model.chat.Message;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter {

    /**
     * Read from inside every holder to get resources and to start Glide loads, so it must stay
     * valid for as long as rows are bound.
     */
    private Context mContext;
    private List<Message> mMessageList;

    /**
     * View type numbers. getItemViewType passes Message.getMessageType through unchanged and
     * onCreateViewHolder matches only these four, so a message's type must be one of them.
     */
    public static final int MESSAGE_TYPE_SENT = 1;
    public static final int MESSAGE_TYPE_RECEIVED = 2;
    public static final int MESSAGE_TYPE_SYSTEM = 3;
    public static final int MESSAGE_TYPE_CONNECTION = 4;

    /**
     * Status numbers that only SystemMessageHolder reads; a system message with any other status
     * gets no text or date set.
     */
    public static final int STATUS_MESSAGE_PLEASE_WAIT = 31;
    public static final int STATUS_MESSAGE_INFO = 32;

    /**
     * Status numbers that only ConnectionMessageHolder reads, to choose the connected or the
     * disconnected styling.
     */
    public static final int STATUS_TELLER_CONNECTED = 41;
    public static final int STATUS_TELLER_DISCONNECTED = 42;

    public MessageListAdapter(Context context, List<Message> messageList) {
        mContext = context;
        mMessageList = messageList;
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    // Determines the appropriate ViewType according to the type of the message.
    @Override
    public int getItemViewType(int position) {
        Message message = mMessageList.get(position);

        // The number is used as it is; for example, a message of type 3 is routed to
        // SystemMessageHolder and item_message_system.
        return message.getMessageType();
    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == MESSAGE_TYPE_SENT) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the layout's own layout params apply.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == MESSAGE_TYPE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolder(view);
        } else if (viewType == MESSAGE_TYPE_SYSTEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_system, parent, false);
            return new SystemMessageHolder(view);
        } else if (viewType == MESSAGE_TYPE_CONNECTION) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_connection, parent, false);
            return new ConnectionMessageHolder(view);
        }

        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessageList.get(position);

        // A holder's view type is the one it was created with, and RecyclerView binds a holder
        // only to positions of that same type, so each cast matches the class that
        // onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case MESSAGE_TYPE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            case MESSAGE_TYPE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
                break;
            case MESSAGE_TYPE_SYSTEM:
                ((SystemMessageHolder) holder).bind(message);
                break;
            case MESSAGE_TYPE_CONNECTION:
                ((ConnectionMessageHolder) holder).bind(message);
                break;
        }
    }

    /**
     * Row for messages the user sent. A group message shows only its text, with no balloon arrow
     * and no date.
     */
    public class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView messageDateText;
        ImageView baloonArrow;

        SentMessageHolder(View itemView) {
            super(itemView);

            baloonArrow = itemView.findViewById(R.id.baloon_arrow_white);
            messageText = itemView.findViewById(R.id.message_text);
            messageDateText = itemView.findViewById(R.id.message_date_text);
        }

        void bind(Message message) {
            // Both branches set visibility explicitly because holders are recycled; a row that was
            // last bound as a group message would otherwise keep its arrow hidden and its date
            // gone.
            if (message.isGroup()) {
                messageText.setText(message.getMessage());
                makeGroup();
            } else {
                baloonArrow.setVisibility(View.VISIBLE);
                messageDateText.setVisibility(View.VISIBLE);
                messageText.setText(message.getMessage());
                messageDateText.setText(message.getDate());
            }
        }

        public void makeGroup() {
            // INVISIBLE keeps the arrow's space in the layout, while GONE removes the date's space
            // entirely.
            baloonArrow.setVisibility(View.INVISIBLE);
            messageDateText.setVisibility(View.GONE);
        }
    }

    public class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView messageDateText;
        ImageView tellerImage;
        ImageView baloonArrow;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            tellerImage = itemView.findViewById(R.id.teller_image);
            baloonArrow = itemView.findViewById(R.id.baloon_arrow);
            messageText = itemView.findViewById(R.id.message_text);
            messageDateText = itemView.findViewById(R.id.message_date_text);
        }

        /**
         * Works like the sent row, but a non-group message also shows the sender's picture; a
         * group message hides the picture, the arrow and the date.
         */
        void bind(Message message) {
            if (message.isGroup()) {
                messageText.setText(message.getMessage());
                makeGroup();
            } else {
                tellerImage.setVisibility(View.VISIBLE);
                baloonArrow.setVisibility(View.VISIBLE);
                messageDateText.setVisibility(View.VISIBLE);
                messageText.setText(message.getMessage());
                messageDateText.setText(message.getDate());

                // Glide loads the picture asynchronously from the URL the message carries, using
                // the adapter's context.
                Glide.with(mContext).load(message.getSenderProfileUrl()).into(tellerImage);
            }
        }

        public void makeGroup() {
            tellerImage.setVisibility(View.INVISIBLE);
            baloonArrow.setVisibility(View.INVISIBLE);
            messageDateText.setVisibility(View.GONE);
        }
    }

    public class SystemMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView messageDateText;

        SystemMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.message_text);
            messageDateText = itemView.findViewById(R.id.message_date_text);
        }

        /**
         * The text is parsed as HTML so its markup is rendered. The Build check calls the
         * flag-taking fromHtml on Android N and later and the one-argument form on older versions;
         * both statuses bind the same way.
         */
        void bind(Message message) {
            switch (message.getStatus()) {
                case STATUS_MESSAGE_PLEASE_WAIT:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        messageText.setText(Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        messageText.setText(Html.fromHtml(message.getMessage()));
                    }

                    messageDateText.setText(message.getDate());
                    break;
                case STATUS_MESSAGE_INFO:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        messageText.setText(Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        messageText.setText(Html.fromHtml(message.getMessage()));
                    }

                    messageDateText.setText(message.getDate());
                    break;
            }
        }
    }

    public class ConnectionMessageHolder extends RecyclerView.ViewHolder {
        RelativeLayout messageContainer;
        TextView messageText;
        TextView messageDateText;

        ConnectionMessageHolder(View itemView) {
            super(itemView);

            messageContainer = itemView.findViewById(R.id.container_message);
            messageText = itemView.findViewById(R.id.message_text);
            messageDateText = itemView.findViewById(R.id.message_date_text);
        }

        void bind(Message message) {
            // Each status sets the background, the left icon, the text colour and the text
            // together, so a recycled row that switches from connected to disconnected has all of
            // its styling replaced.
            switch (message.getStatus()) {
                case STATUS_TELLER_CONNECTED:
                    messageContainer.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green_bg_3));
                    // setCompoundDrawablesWithIntrinsicBounds draws the icon to the left of the
                    // text at its natural size; the null arguments clear the top, right and bottom
                    // drawables.
                    messageText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_person_connected), null, null, null);
                    messageText.setTextColor(mContext.getResources().getColor(R.color.connected_text_color));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        messageText.setText(Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        messageText.setText(Html.fromHtml(message.getMessage()));
                    }

                    messageDateText.setText(message.getDate());
                    break;
                case STATUS_TELLER_DISCONNECTED:
                    messageContainer.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_bg));
                    messageText.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_person_removed), null, null, null);
                    messageText.setTextColor(mContext.getResources().getColor(R.color.disconnected_text_color));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        messageText.setText(Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        messageText.setText(Html.fromHtml(message.getMessage()));
                    }

                    messageDateText.setText(message.getDate());
                    break;
            }
        }
    }

}
