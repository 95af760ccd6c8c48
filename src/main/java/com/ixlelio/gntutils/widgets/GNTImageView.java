package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlelio.gntutils.ThemeColorUtils;

/**
 * Styleable ImageView Widget
 */
public class GNTImageView extends AppCompatImageView
{
    private static final String TAG = "GNTImageView";

    public GNTImageView(Context context)
    {
        super(context, null);
    }

    public GNTImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GNTImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Every background drawable set through this legacy setter is tinted by the theme and
     * then applied as the background. In edit mode it is applied untouched.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable drawable)
    {
        if (!isInEditMode())
        {
            ThemeColorUtils.setDrawableColor(getContext(), drawable);
        }
        super.setBackgroundDrawable(drawable);
    }
}
