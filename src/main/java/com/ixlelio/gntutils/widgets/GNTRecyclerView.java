/*
 * RecyclerView that toggles an optional empty view against the adapter's item count and adds
 * scheme-colored spacing decorations. setAdapter moves one shared AdapterDataObserver from the old
 * adapter to the new one, and setEmptyView stores the view and checks it at once. Decorations
 * depend on the style's background mode: the single-argument addItemDecoration adds them only for
 * RADIALGRADIENT and FLAT fills, and addDefaultLargeItemDecoration builds its
 * SpacingItemDecoration only in those modes.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorRes;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.SpacingItemDecoration;


public class GNTRecyclerView extends RecyclerView{

    private static final String TAG = GNTRecyclerView.class.getName();
    /**
     * Null until setEmptyView; while it is null, checkIfEmpty does nothing.
     */
    View emptyView;
    /**
     * A single final instance, so setAdapter unregisters exactly the object it registered earlier.
     */
    final AdapterDataObserver observer = new EmptyStateObserver(this);

    public GNTRecyclerView(Context context) {
        super(context, null);
        if (!isInEditMode()){
        }
    }

    public GNTRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
        }
    }

    public GNTRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()){
        }
    }

    public void checkIfEmpty() {
        try {
            if (emptyView != null) {
                // Example: 3 items hide the empty view (GONE) and 0 items show it. With no adapter
                // the call throws inside the try, and the visibility stays as it was.
                emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : View.VISIBLE);
            }
        } catch (Exception e) {}
    }

    @Override
    public void setAdapter(Adapter adapter) {

        final Adapter oldAdapter = getAdapter();

        if (oldAdapter != null) {
            // Unregistering first keeps the previous adapter's changes from reaching this view
            // after the swap.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * adds a large divider decoration colored for the current color scheme,
     * only for radial gradient and flat backgrounds
     */
    public void addDefaultLargeItemDecoration(){
        DefaultSettings instance = DefaultSettings.getInstance();
        FillType fillType = instance.getSettings().getStyle().getAppearance().getBackgroundMode();
        ColorScheme colorScheme = instance.getColorScheme();
        AppColors appColors = instance.getColors();

        if (fillType.equals(FillType.RADIALGRADIENT) || fillType.equals(FillType.FLAT)){
            // Starting color, kept for schemes other than DARK, LIGHT and WHITE.
            int color = ThemeColorUtils.getBackgroundColor(getContext());

            if (colorScheme.equals(ColorScheme.DARK)){
                color = appColors.getDark_primary_color();
            }else if (colorScheme.equals(ColorScheme.LIGHT)){
                color = appColors.getDivider_color();
            }else if (colorScheme.equals(ColorScheme.WHITE)){
                color = ResourcesCompat.getColor(getResources(), ColorRes.GreyTransparent33, null);
            }

            int backgroundColor = color;

            // set alpha
            if (fillType.equals(FillType.RADIALGRADIENT)) {
                // Example: DARK with RADIALGRADIENT passes the dark primary color through
                // adjustAlpha with 0.2, while DARK with FLAT uses it unchanged.
                backgroundColor = ColorUtils.adjustAlpha(color, .2f);
            }

            // This goes through the overriding addItemDecoration below, whose fill-type check
            // already holds here.
            addItemDecoration(new SpacingItemDecoration(backgroundColor, (int) getResources().getDimension(R.dimen.item_divider_height_large)));
        }
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        DefaultSettings instance = DefaultSettings.getInstance();
        FillType fillType = instance.getSettings().getStyle().getAppearance().getBackgroundMode();

        if (fillType.equals(FillType.RADIALGRADIENT) || fillType.equals(FillType.FLAT)){
            // Index -1 appends after any existing decorations; in other fill types the decoration
            // is dropped without error.
            addItemDecoration(decor, -1);
        }
    }

}
