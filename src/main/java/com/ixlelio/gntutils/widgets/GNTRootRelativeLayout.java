/*
 * Works the same way as the linear root layout but for a RelativeLayout. While the view is built,
 * and not in the editor, it reads the app appearance from DefaultSettings. It then chooses a
 * radial gradient, a Picasso-loaded image, or the theme background color. Image results arrive
 * later through RelativeBackgroundTarget, which is stored in mTarget.
 */
package com.ixlelio.gntutils.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppAppearance;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class GNTRootRelativeLayout extends RelativeLayout {

    private static final String TAG = GNTRootRelativeLayout.class.getName();
    /**
     * Held in a field because Picasso keeps only a weak reference to its target, and the load
     * completes after the constructor returns.
     */
    Target mTarget = new RelativeBackgroundTarget(this);

    public GNTRootRelativeLayout(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI(context);
        }
    }

    public GNTRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(context);
        }
    }

    public GNTRootRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(context);
        }
    }

    public static String getTagName() {
        return TAG;
    }

    private void updateUI(Context context) {
        if (context != null) {
            // The settings singleton and its appearance are dereferenced directly, so they must be
            // set up before any layout that uses this view is inflated.
            AppAppearance appAppearance = DefaultSettings.getInstance().getSettings().getStyle().getAppearance();
            if (appAppearance.getBackgroundMode().equals(FillType.RADIALGRADIENT)) {
                // Needs an Activity context. An uncaught ClassCastException from this cast aborts
                // inflation.
                setBackground(new RadialGradientDrawable((Activity) getContext()));
            } else if (appAppearance.getBackgroundMode().equals(FillType.IMAGE)) {
                RequestCreator requestCreator;
                String imageURL = appAppearance.getBackgroundImage();
                boolean isBlurImage = appAppearance.isBlurMode();
                // With an empty URL the default background_image resource is used unblurred. A
                // non-empty URL is blurred only when blur mode is on.
                if (!imageURL.isEmpty()) {
                    if (isBlurImage) {
                        requestCreator = Picasso.get().load(imageURL);
                        // The blur uses radius 20 and sampling factor 2.
                        BlurTransformation blurTransformation = new BlurTransformation(getContext(), 20, 2);
                        requestCreator.transform(blurTransformation);
                    } else {
                        requestCreator = Picasso.get().load(imageURL);
                    }
                } else {
                    requestCreator = Picasso.get().load(R.drawable.background_image);
                }
                requestCreator.into(mTarget);
            } else {
                setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
            }
        }
    }
}
