/*
 * Receives taps on an app row and on an action picked for a row position.
 */
package com.ixlelio.wsutils.adapter;

import android.view.View;

import com.ixlelio.wsutils.objects.App;

public interface AppClickListener2 {

    void onItemClick(View view, App app);

    void onActionClick(View anchor, int action, int position);

}
