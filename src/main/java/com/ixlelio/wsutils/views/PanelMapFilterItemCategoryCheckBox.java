package com.ixlelio.wsutils.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ixlelio.wsutils.objects.Contents;

/**
 * Check box of a panel map filter row; it carries the filter item it stands for, so its change
 * listener can tell which item was switched.
 */
public class PanelMapFilterItemCategoryCheckBox extends AppCompatCheckBox {

    /**
     * Public and not set by any constructor: whoever builds the row must assign it before the
     * change listener reads it, or it is null.
     */
    public Contents.Filter.Item catFilterItem;

    public PanelMapFilterItemCategoryCheckBox(Context context) {
        super(context);
    }

    public PanelMapFilterItemCategoryCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelMapFilterItemCategoryCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
