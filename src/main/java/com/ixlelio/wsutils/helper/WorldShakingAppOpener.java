/*
 * Opens an app by starting the WSWorldShaking activity with intent extras that describe it. Both
 * overloads send the app id and the current style from DefaultSettings as JSON. The App overload
 * also sends the color and the display name.
 */
package com.ixlelio.wsutils.helper;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.App;

public final class WorldShakingAppOpener extends ObjectOpener {
    private static final String TAG = ObjectOpener.class.getCanonicalName();
    public WorldShakingAppOpener(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void createAndOpenApp(App app) {
        Intent intent = new Intent(mActivity, WSWorldShaking.class);
        // String.valueOf turns each field into text, so all three extras are stored as strings
        // whatever the getters return.
        intent.putExtra("app_id", String.valueOf(app.getId()));
        intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
        intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));

        DefaultSettings settings = DefaultSettings.getInstance();
        // The style is read from DefaultSettings at launch time, so the new activity gets the
        // settings current at that moment.
        intent.putExtra("app_style", new Gson().toJson(settings.getSettings().getStyle()));
        mActivity.startActivity(intent);

    }

    @Override
    public void createAndOpenApp(String id) {
        // Only the id is known here, so no color or title extras are set.
        Intent intent = new Intent(mActivity, WSWorldShaking.class);
        intent.putExtra("app_id", id);

        DefaultSettings settings = DefaultSettings.getInstance();
        intent.putExtra("app_style", new Gson().toJson(settings.getSettings().getStyle()));

        mActivity.startActivity(intent);
    }
}
