/*
 * Opens another WSWorldShaking screen for an app tapped in a list. The launch intent carries the
 * app's id, main color and display name, each turned into a string, plus the current style
 * settings serialized to JSON with Gson, all read from the activity given at construction. Action
 * clicks on an item do nothing.
 */
package com.ixlelio.wsutils.base;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.objects.App;

public final class AppItemClickListener implements AppClickListener {

    final WSWorldShaking worldShaking;

    public AppItemClickListener(WSWorldShaking activity) {
        worldShaking = activity;
    }

    @Override
    public void onItemClick(View view, App app) {
        Intent intent = new Intent(worldShaking.getApplicationContext(), WSWorldShaking.class);
        intent.putExtra("app_id", String.valueOf(app.getId()));
        intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
        intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));
        intent.putExtra("app_style", new Gson().toJson(worldShaking.mSettings.getSettings().getStyle()));
        worldShaking.startActivity(intent);
    }

    @Override
    public void onActionClick(View view, App app, int position) {
    }
}
