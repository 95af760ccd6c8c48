/*
 * Login text field that tints its text and hint through ThemeColorUtils, puts a clear icon at its
 * right end, and acts as its own text watcher and touch listener. The icon starts fully
 * transparent. beforeTextChanged raises its alpha when incoming text is non-empty and lowers it
 * otherwise. onTouch clears the text when a finger lifts over the icon's strip. beforeTextChanged
 * also shows a warning toast once the field already holds mMaxLength characters and more is being
 * typed.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;

public class GNTLoginEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener {

    private static final String TAG = GNTLoginEditText.class.getName();
    /**
     * Read only by beforeTextChanged as the toast threshold; 1000 until setMaxLength changes it.
     */
    private int mMaxLength = 1000;

    public GNTLoginEditText(Context context) {
        super(context, null);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTLoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTLoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public void updateUI() {

        ThemeColorUtils.setEditTextColor(this);

        ThemeColorUtils.setTextHintColor(getContext(), this);

        setClearIcon();
        addTextChangedListener(this);
        setOnTouchListener(this);
    }

    private void setClearIcon() {
        Drawable clearDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_icon_clear, null);

        try {
            DefaultSettings settings = DefaultSettings.getInstance();

            if (settings != null) {
                Style style = settings.getSettings().getStyle();

                if (style != null && clearDrawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its intrinsic size here; this happens only when settings and style are
                    // available.
                    clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
                    clearDrawable.setColorFilter(style.getColors().getText_icons_color(), PorterDuff.Mode.MULTIPLY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Array positions are left, top, right, bottom, so index 2 reads this icon back in every
        // other method.
        setCompoundDrawables(null, null, clearDrawable, null);
        try {
            // Alpha 0 hides the icon while it keeps its space; the catch covers a drawable that
            // failed to load.
            getCompoundDrawables()[2].setAlpha(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Example: with mMaxLength 10 and ten characters present, typing one more (after 1) shows
        // the toast, while deleting one (after 0) does not.
        if (String.valueOf(s).length() == mMaxLength && after != 0) {
            ToastUtils.showToast(getContext(), getResources().getString(StringResources.max_number_of_characters), Toast.LENGTH_SHORT);
        }
        try {
            // after is the length of the text replacing count characters, so an insertion shows
            // the icon and a pure deletion hides it.
            if (after > 0) {
                getCompoundDrawables()[2].setAlpha(255);
            } else {
                getCompoundDrawables()[2].setAlpha(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * An ACTION_UP whose view-relative X lands within the icon's width of the right edge clears
     * the text and consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // event.getX() is relative to this view: with width 600 and an icon 48 wide, a lift at
            // x 552 or more clears the text.
            if (event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width())) {
                setText("");
                try {
                    getCompoundDrawables()[2].setAlpha(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                v.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Moves only the toast threshold; the field does not cut input at this length.
     */
    public void setMaxLength(int mMaxLength) {
        this.mMaxLength = mMaxLength;
    }
}
