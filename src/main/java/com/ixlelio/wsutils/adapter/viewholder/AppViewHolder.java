package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.AppItemClickListener;
import com.ixlelio.wsutils.objects.App;

import androidx.core.content.res.ResourcesCompat;
import recycler.BaseViewHolder;

/**
 * Binds an App into a numbered tile with a tinted, semi-transparent background.
 */
public final class AppViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.d";

    // Initialize AppCLickListener
    private AppClickListener mItemClickListener;

    // Initialize private variables
    private TextView mTitle;
    private TextView mNumber;
    private ImageView mBackground;

    // Check if has top margin
    boolean mHasTopMargin;

    // Initialize DefaultSettings
    private DefaultSettings mSettings;

    // Constructor
    public AppViewHolder(View itemView,
                         boolean hasTopMargin,
                         AppClickListener appClickListener) {
        // The listener may be null; clicks are then ignored.
        super(itemView);

        // Set has top margin
        mHasTopMargin = hasTopMargin;

        // Set OnCLickListener
        mItemClickListener = appClickListener;

        // Get DefaultSettings
        mSettings = DefaultSettings.getInstance();

        // Find view from ids
        mBackground = itemView.findViewById(WsUtilsViewIds.background);
        // Display number is "#00" plus the one-based position, e.g. position 0 gives "#001" and
        // position 11 gives "#0012", so it is not zero-padded to a fixed width.
        mTitle = itemView.findViewById(WsUtilsViewIds.title);
        mNumber = itemView.findViewById(WsUtilsViewIds.number);
    }

    public void onAppClick(App app, View v) {
        // The listener is cast to AppItemClickListener, so passing any other
        // AppClickListener makes the click throw a ClassCastException.
        if (mItemClickListener != null) {
            ((AppItemClickListener) mItemClickListener).onItemClick(v, app);
        }
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // Check if wrong object is passed to the method
        try {
            // Get the object instance
            App app = (App) object;

            // Set title for each application
            AppUtils.setText(mTitle, app.getDisplay_name());

            // Set number for each application
            AppUtils.setText(mNumber, "#00" + (position + 1));

            // Set the on click listener
            itemView.setOnClickListener(v -> onAppClick(app, v));

            // Initialize the drawable
            Drawable drawable = ResourcesCompat.getDrawable(
                    itemView.getResources(),
                    R.drawable.challenge_background,
                    null
            );
            // Get the opacity constant
            double opacity = mSettings.getSettings().getStyle().getAppearance().getOpacity();

            // Set color filter
            drawable.setColorFilter(
                    ColorUtils.getRandomDarkerColor(mSettings.getSettings().getStyle().getColors().getPrimary_color()),
                    PorterDuff.Mode.SRC_ATOP
            );

            // Mutate drawable
            drawable.mutate();

            // Set opacity
            drawable.setAlpha((int) (opacity * 255.0));

            // Set drawable as background
            mBackground.setBackground(drawable);
        } catch (Exception e) {
            // Print stack trace
            e.printStackTrace();
        }

        // Set margin view
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, position, 1);

        // Set the view holder to item view
        itemView.setTag(this);
    }

    /**
     * Holds no resources that need releasing.
     */
    @Override
    public void onViewRecycled() {

    }
}
