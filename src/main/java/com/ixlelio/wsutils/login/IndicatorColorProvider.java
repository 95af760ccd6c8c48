/*
 * Supplies tab colours for WSLoginMultiPageFragment: every tab's indicator uses the accent colour
 * from the fragment's settings, and the divider is always 0.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.gntutils.widgets.TabColorizer;

public final class IndicatorColorProvider implements TabColorizer {
    final WSLoginMultiPageFragment fragment;
    public IndicatorColorProvider(WSLoginMultiPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getIndicatorColor(int position) {
        // 0 is kept when settings are absent; as an Android colour int it is fully transparent.
        int indicatorColor = 0;
        if (this.fragment.mSettings != null) {
            indicatorColor = this.fragment.mSettings.getSettings().getStyle().getColors().getAccent_color();
        }
        return indicatorColor;
    }

    @Override
    public int getDividerColor(int position) {
        return 0;
    }
}
