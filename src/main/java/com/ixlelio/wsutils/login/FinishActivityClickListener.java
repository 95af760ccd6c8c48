/*
 * Closes the hosting activity when a view is clicked, by calling finish on the mActivity held by
 * the given UpdateFieldFragment.
 */
package com.ixlelio.wsutils.login;

import android.view.View;

public final class FinishActivityClickListener implements View.OnClickListener {

    final UpdateFieldFragment fragment;

    public void onClick(View view) {
        fragment.mActivity.finish();
    }

    public FinishActivityClickListener(UpdateFieldFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
