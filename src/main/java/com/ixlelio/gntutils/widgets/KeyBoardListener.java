package com.ixlelio.gntutils.widgets;

/**
 * Told when the keyboard of a {@link GNTEditText} is closed with the back key, with the text typed.
 */
public interface KeyBoardListener {

    /**
     * text is the field's content at the moment the back key closed the keyboard.
     */
    void onImeBack(GNTEditText editText, String text);
}
