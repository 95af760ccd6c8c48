/*
 * Writes the widget's current points into its total view, using the singular string for exactly 1
 * and the plural otherwise. It then flips from the new-points view back to the total view. Any
 * exception is printed and swallowed, so the posted task never propagates an error.
 */
package com.ixlelio.wsutils.base;

import android.content.Context;

import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.StringResources;

/**
 * Runs 3 s after the new-points badge was flipped in: shows the new total and flips back to it.
 */
public final class PointsRunnable implements Runnable {

    final PointsWidget widget;

    public PointsRunnable(PointsWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        try {
            Context context = PointsWidget.getContext(widget);
            int points = PointsWidget.getPointsValue(widget);
            PointsWidget.getTotalPointsView(widget).setText(points == 1
                    ? context.getString(StringResources.num_point, points)
                    : context.getString(StringResources.num_points, points));
            Animations.flipAnimation(PointsWidget.getRootView(widget), PointsWidget.getNewPointsView(widget),
                    PointsWidget.getTotalPointsView(widget), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
