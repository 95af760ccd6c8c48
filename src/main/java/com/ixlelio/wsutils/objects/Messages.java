package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * Gson wrapper for the "messages" array of the messages reply. The getter never returns null.
 */
public class Messages {
    /**
     * Gson fills this from the "messages" key by field name, so renaming it breaks the mapping.
     */
    private ArrayList<Message> messages;

    public ArrayList<Message> getMessages() {
        return messages == null ? new ArrayList<Message>() : messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
