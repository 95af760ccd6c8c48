/*
 * Carries the fields of a points request, such as type, target ids, content id, interaction and
 * answer counts and a redeemed flag, with string getters that turn null into an empty string.
 * Separately it stores one int in the app's private SharedPreferences file named after the
 * package. savePoints, getPoints and deletePoints build the same key from TAG, App.readAppID and
 * the target access token, so they reach the same value only while both stay unchanged. Each
 * catches any exception, prints and logs it, and carries on.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixlelio.gntutils.Logger;

public class Points {

    private static final String TAG = Points.class.getCanonicalName();

    /**
     * Values meant for the type field; setType does not check against them.
     */
    public static final String TYPE_POST_POINTS = "post_points";
    public static final String TYPE_DELETE_POINTS = "delete_points";

    private int app = 0;

    private String type = "";
    private String target_virtual_user_key = "";
    private String target_access_token = "";
    private String target_subapp_id = "";
    private String content_id = "";

    private int interaction = 0;
    private int rightAnswer = 0;
    private int wrongAnswer = 0;

    private boolean redeemed = false;

    public int getApp() {
        return app;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getTarget_virtual_user_key() {
        return target_virtual_user_key == null ? "" : target_virtual_user_key;
    }

    public String getTarget_access_token() {
        return target_access_token == null ? "" : target_access_token;
    }

    public String getTarget_subapp_id() {
        return target_subapp_id == null ? "" : target_subapp_id;
    }

    public String getContent_id() {
        return content_id == null ? "" : content_id;
    }

    public int getInteraction() {
        return interaction;
    }

    public int getRightAnswer() {
        return rightAnswer;
    }

    public int getWrongAnswer() {
        return wrongAnswer;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTarget_virtual_user_key(String target_virtual_user_key) {
        this.target_virtual_user_key = target_virtual_user_key;
    }

    public void setTarget_access_token(String target_access_token) {
        this.target_access_token = target_access_token;
    }

    public void setTarget_subapp_id(String target_subapp_id) {
        this.target_subapp_id = target_subapp_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setInteraction(int interaction) {
        this.interaction = interaction;
    }

    public void setRightAnswer(int rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setWrongAnswer(int wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public void setIsRedeemed(boolean isRedeemed) {
        this.redeemed = isRedeemed;
    }

    /**
     * Labelled Credit; rightAnswer and wrongAnswer are left out and the raw fields are printed, so
     * nulls show as null.
     */
    @Override
    public String toString() {
        return "Credit {" +
                ", app='" + app + "'" +
                ", type='" + type + "'" +
                ", target_virtual_user_key='" + target_virtual_user_key + "'" +
                ", target_access_token='" + target_access_token + "'" +
                ", target_subapp_id='" + target_subapp_id + "'" +
                ", content_id='" + content_id + "'" +
                ", interaction='" + interaction + "'" +
                ", redeemed='" + redeemed + "'" +
                "}";
    }

    /**
     * Stores the given points, not any field of this object. Key example: with app id "7" and
     * token "abc" it is the canonical class name followed by "7abc"; with an empty token every
     * Points of that app shares one key.
     */
    public void savePoints(Context context, int points) {

        try {
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putInt(TAG + App.readAppID(context) + getTarget_access_token(), points);
            // apply writes to disk in the background and reports no result, so a failed write is
            // not seen here.
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, "Error saving points.");
        }
    }

    public int getPoints(Context context) {

        // Stays 0 when nothing is stored or reading fails, so a stored 0 cannot be told apart from
        // a missing value.
        int points = 0;

        try {
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            points = shared.getInt(TAG + App.readAppID(context) + getTarget_access_token(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, "Error getting points.");
        }

        return points;
    }

    public void deletePoints(Context context) {
        try {
            SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Removes the key built as in savePoints; if the token changed since saving, a
            // different key is removed and the old value stays.
            shared.edit().remove(TAG + App.readAppID(context) + getTarget_access_token()).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, "Error deleting points");
        }
    }
}
