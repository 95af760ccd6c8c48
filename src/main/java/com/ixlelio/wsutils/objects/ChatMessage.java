/*
 * Holds one chat message: its text, created and modified times as text, the sender and receiver
 * user ids, their image strings, and the sender's screen name.
 */
package com.ixlelio.wsutils.objects;

public class ChatMessage {

    private String message;
    /**
     * created and modified are kept as plain text, and nothing here parses or checks their format.
     */
    private String created;
    private String modified;
    private long user_id_from;
    private long user_id_to;
    private String user_from_image;
    private String user_to_image;
    private String user_from_screenname;

    /**
     * Starts every string empty and both ids at 0, so a fresh message has no null fields.
     */
    public ChatMessage() {
        this.message = "";
        this.created = "";
        this.modified = "";
        this.user_id_from = 0;
        this.user_id_to = 0;
        this.user_from_image = "";
        this.user_to_image = "";
        this.user_from_screenname = "";
    }

    /**
     * Getters in this class return each field as is, with no null check. A setter given null
     * therefore makes the matching getter return null, unlike the empty-string getters in the
     * other objects.
     */
    public String getCreated() {
        return created;
    }

    public String getMessage() {
        return message;
    }

    public String getModified() {
        return modified;
    }

    public String getUser_from_image() {
        return user_from_image;
    }

    public String getUser_from_screenname() {
        return user_from_screenname;
    }

    public long getUser_id_from() {
        return user_id_from;
    }

    public long getUser_id_to() {
        return user_id_to;
    }

    public String getUser_to_image() {
        return user_to_image;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setUser_from_image(String user_from_image) {
        this.user_from_image = user_from_image;
    }

    public void setUser_from_screenname(String user_from_screenname) {
        this.user_from_screenname = user_from_screenname;
    }

    public void setUser_id_from(long user_id_from) {
        this.user_id_from = user_id_from;
    }

    public void setUser_id_to(long user_id_to) {
        this.user_id_to = user_id_to;
    }

    public void setUser_to_image(String user_to_image) {
        this.user_to_image = user_to_image;
    }

    /**
     * Prints every field, showing any null one as the text null.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "message=\'" + message + "\', " +
                "created=\'" + created + "\', " +
                "modified=\'" + modified + "\', " +
                "user_id_from=\'" + user_id_from + "\', " +
                "user_id_to=\'" + user_id_to + "\', " +
                "user_from_image=\'" + user_from_image + "\', " +
                "user_to_image=\'" + user_to_image + "\', " +
                "user_from_screenname=\'" + user_from_screenname + "\'" +
                '}';
    }
}
