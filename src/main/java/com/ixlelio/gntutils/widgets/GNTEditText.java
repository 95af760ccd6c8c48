/*
 * Styled text input that, outside layout preview, reads a font type attribute, applies the theme
 * font, text and hint colors and a border chosen by color scheme, then registers itself as its own
 * TextWatcher. The watcher shows a toast when text already at the max length gets an insertion,
 * but it does not block that input. A Back release seen before the IME is passed to the
 * KeyBoardListener with the current text. onTouch clears the text on a tap over the right
 * drawable, but the class never registers itself as a touch listener, so it runs only once a
 * caller does that.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;

import androidx.core.content.res.ResourcesCompat;

/**
 * Styleable EditText Widget
 */
public class GNTEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener
{
    private static final String TAG = GNTEditText.class.getName();

    public static final int TYPE_PRIMARY_TEXT = 0;
    public static final int TYPE_SECONDARY_TEXT = 1;
    public static final int TYPE_TEXT_AND_ICON = 2;
    public static final int TYPE_PRIMARY_COLOR = 3;
    public static final int TYPE_PRIMARY_LIGHT_COLOR = 4;
    public static final int TYPE_PRIMARY_DARK_COLOR = 5;
    public static final int TYPE_WHITE = 6;
    public static final int TYPE_BLACK = 7;
    public static final int TYPE_AD_PRIMARY_TEXT_COLOR = 8;
    public static final int TYPE_AD_SECONDARY_TEXT_COLOR = 9;
    public static final int TYPE_AD_BACKGROUND_COLOR = 9;
    public static final int TYPE_DEFAULT = -1;

    private KeyBoardListener mKeyboardListener;
    /**
     * Read only in beforeTextChanged to decide when the limit toast appears.
     */
    private int mMaxLength = 1000;

    public GNTEditText(Context context)
    {
        super(context, null);

        // Styling is skipped in layout editor preview, where the settings singleton and theme
        // helpers are not used.
        if (!isInEditMode())
        {
            updateUI(0, null);
        }
    }

    public GNTEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            updateUI(0, attrs);
        }
    }

    public GNTEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode())
        {
            updateUI(defStyleAttr, attrs);
        }
    }

    /**
     * Uses the white-mode border for WHITE or LIGHT schemes and the regular border otherwise. It
     * keeps the current background when settings or style are null, and any exception from the
     * lookup chain is printed and swallowed. This no-argument overload is separate from
     * View.setBackground(Drawable), which it calls.
     */
    private void setBackground()
    {
        try
        {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();

            if (defaultSettings != null)
            {
                Style style = defaultSettings.getSettings().getStyle();

                if (null == style)
                {
                    return;
                }

                Drawable border;

                if (style.getAppearance().getColor_scheme().equals(ColorScheme.WHITE) || style.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT))
                {
                    border = ResourcesCompat.getDrawable(getResources(), R.drawable.edittext_background_whitemode, null);
                }
                else
                {
                    border = ResourcesCompat.getDrawable(getResources(), R.drawable.edittext_background, null);
                }

                setBackground(border);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int j, int k)
    {
        // cs is the text before the edit and k the number of characters about to be inserted. With
        // mMaxLength 10, ten characters plus a typed letter (k = 1) show the toast and a deletion
        // (k = 0) does not. Text already at eleven characters never equals the limit, so it gets
        // no toast.
        if (String.valueOf(cs).length() == mMaxLength)
        {
            if (k != 0)
            {
                ToastUtils.showToast(getContext(), getResources().getString(StringResources.max_number_of_characters), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the release of Back is reported, so one press notifies once; the event still goes
        // to super, which keeps the default IME handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (mKeyboardListener != null)
            {
                mKeyboardListener.onImeBack(this, getText().toString());
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setMaxLength(int maxLength)
    {
        mMaxLength = maxLength;
    }

    public void setOnKeyBoardListener(KeyBoardListener listener)
    {
        mKeyboardListener = listener;
    }

    /**
     * Touch on the right compound drawable clears the text. The hit test compares the view-relative
     * X with the view width minus the drawable width.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Index 2 is the right drawable; without one the touch is not consumed.
            if (getCompoundDrawables()[2] == null)
            {
                return false;
            }

            // Example: a width of 500 and a 48-pixel drawable make any X of 452 or more clear the
            // text.
            if (event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width()))
            {
                setText("");
                try
                {
                    // Alpha 0 hides the icon but leaves it in the slot with its bounds, so taps on
                    // that area keep clearing the text.
                    getCompoundDrawables()[2].setAlpha(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Reports the click for accessibility; returning true consumes this ACTION_UP.
                v.performClick();

                return true;
            }
        }

        return false;
    }

    /**
     * Public and not idempotent: each call adds this watcher again, so calling it twice shows the
     * limit toast twice.
     */
    public void updateUI(int defStyle, AttributeSet attrs)
    {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTEditText, 0, 0);
        // Falls back to the regular font type when the attribute is absent, as with the null attrs
        // of the one-argument constructor.
        int fontTypeId = a.getInt(R.styleable.GNTEditText_textFontTypes, GNTTextView.FONT_TYPE_REGULAR);

        ThemeColorUtils.setFontType(this, fontTypeId, attrs);
        ThemeColorUtils.setTitleTextColor(this);
        ThemeColorUtils.setTextHintColor(getContext(), this);
        setBackground();

        addTextChangedListener(this);
    }
}
