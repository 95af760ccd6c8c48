package com.ixlelio.wsutils.objects;

/**
 * Alert shown with a check-in challenge (AlertMessageReader fills it from the "text" key).
 */
public class AlertMessage {
    /**
     * Null until a reader sets it; the getter gives no default.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
