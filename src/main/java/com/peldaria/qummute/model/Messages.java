package com.peldaria.qummute.model;

/**
 * The app's received messages; this part of the app only needs how many are unread.
 */
public class Messages {

    private static final Messages messages = new Messages();

    private int unreadMessages;

    public static Messages get() {
        return messages;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int aUnreadMessages) {
        unreadMessages = aUnreadMessages;
    }
}
