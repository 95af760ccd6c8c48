/*
 * Makes links in a TextView respond to touch by mapping the touch point to a character offset and
 * finding ClickableSpans in the stored Spannable at that offset. A press highlights the span's
 * range as a selection, and a release invokes the span's onClick.
 */
package com.ixlelio.gntutils.url;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class LinkTouchListener implements View.OnTouchListener {
    Spannable mSpannable;

    public LinkTouchListener(Spannable mSpannable) {
        this.mSpannable = mSpannable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Views that are not TextViews are not handled, so the event passes on.
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;

        // Highlights the touched link on press and clicks it on release
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Padding is subtracted and scroll is added so the point is relative to the laid-out
            // text; e.g. a touch at x=40 with 16 left padding and scroll 0 gives x=24.
            int x = ((int) event.getX()) - widget.getTotalPaddingLeft();
            int y = ((int) event.getY()) - widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            // A zero-width query at off returns every clickable span covering that offset, and
            // only the first is used.
            ClickableSpan[] link = this.mSpannable.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(this.mSpannable, this.mSpannable.getSpanStart(link[0]), this.mSpannable.getSpanEnd(link[0]));
                }
                return true;
            }
            // Touching outside a link clears any earlier highlight, and the event is still
            // reported as unhandled.
            Selection.removeSelection(this.mSpannable);
        }
        return false;
    }
}
