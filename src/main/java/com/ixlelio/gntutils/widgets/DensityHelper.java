package com.ixlelio.gntutils.widgets;

import android.view.View;

/**
 * Converts dp to pixels with the display density of a view.
 */
final class DensityHelper {
    private final View view;

    DensityHelper(View view, int offset) {
        this.view = view;
    }

    float dp2px(int dp) {
        // 8 dp at density 2.625 gives 21 px.
        return dp * view.getResources().getDisplayMetrics().density;
    }
}
