package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.r0_2;

/**
 * ImageView Widget with target for Picasso
 */
public class GNTImageViewWithTarget extends AppCompatImageView
{
    /**
     * Holds a strong reference to the Picasso target, so the view keeps the target alive while the
     * image loads.
     */
    private r0_2 mTarget;

    public GNTImageViewWithTarget(Context context)
    {
        super(context, null);
    }

    public GNTImageViewWithTarget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GNTImageViewWithTarget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public r0_2 getTarget()
    {
        return mTarget;
    }

    public void setTarget(r0_2 target)
    {
        mTarget = target;
    }
}
