package com.brilavex.kahvefali.model.chat;

/**
 * One row of a chat. messageType picks the row layout in MessageListAdapter (1 sent, 2 received,
 * 3 system, 4 connection) and status picks the text shown for system and connection rows.
 * isGroup marks a message followed by one from the same sender, so its row hides the arrow and the date.
 */
public class Message {

    private int messageType;
    private int status;
    private String senderProfileUrl;
    private String message;
    private String date;
    private boolean isGroup;

    public Message(int messageType, int status, String senderProfileUrl, String message, String date, boolean isGroup) {
        this.messageType = messageType;
        this.status = status;
        this.senderProfileUrl = senderProfileUrl;
        this.message = message;
        this.date = date;
        this.isGroup = isGroup;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getStatus() {
        return status;
    }

    public String getSenderProfileUrl() {
        return senderProfileUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
