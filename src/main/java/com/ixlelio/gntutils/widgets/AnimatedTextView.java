package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose subclasses decide how a new text is animated in.
 */
public abstract class AnimatedTextView extends AppCompatTextView {

    public AnimatedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses animate from the current text to the given one.
     */
    public abstract void animateText(CharSequence text);

    /**
     * How far the current animation has come; each subclass sets the range.
     */
    public abstract void setProgress(float progress);
}
