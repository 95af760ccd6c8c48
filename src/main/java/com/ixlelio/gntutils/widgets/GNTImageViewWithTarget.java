/*
 * Image view that stores a Picasso Target next to itself. Picasso keeps only weak references to
 * targets, so holding one in this field keeps it reachable as long as the view lives.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

/**
 * ImageView Widget with target for Picasso
 */
public class GNTImageViewWithTarget extends AppCompatImageView
{
    /**
     * Null until setTarget is called; replacing it drops the view's reference to the old target.
     */
    private Target mTarget;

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

    public Target getTarget()
    {
        return mTarget;
    }

    public void setTarget(Target target)
    {
        mTarget = target;
    }
}
