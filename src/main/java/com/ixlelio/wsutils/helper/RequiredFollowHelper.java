/*
 * Routes update and click actions either to the audio player fragment or back to the activity. It
 * also shows a prompt asking a signed-in user to choose what to follow, when the app settings
 * require it. Both init methods read the required-follow settings from DefaultSettings and check
 * the app ids and the type before building the prompt. Every prompt is stored in a static list
 * that the button listeners walk to dismiss them all.
 */
package com.ixlelio.wsutils.helper;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.WorldShaking2;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.WsSession;

import java.util.ArrayList;

public final class RequiredFollowHelper {
    private static final String TAG = "com.ixlelio.wsutils.helper.s";
    /**
     * Shared list of prompts. Entries are added here but never removed, so it grows with each
     * prompt shown.
     */
    private static ArrayList<androidx.appcompat.app.AlertDialog> dialogs = new ArrayList<>();

    /**
     * Returned as a raw list, so callers cast each element to AlertDialog themselves.
     */
    public static ArrayList getDialogs(){
        return dialogs;
    }

    public static void handleActionUpdate(BaseWSActivity activity, int action, Object content){
        // Action 0 pushes the content into the audio player fragment, but only if that fragment
        // fills the content container. Action 2 forwards the content to the activity with code 9.
        // Any other value is ignored.
        switch(action){
            case 0:{
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(WsUtilsViewIds.content);

                if(fragment instanceof WSAudioPlayerFragment){
                    ((WSAudioPlayerFragment)activity.getSupportFragmentManager()
                            .findFragmentById(WsUtilsViewIds.content)).updateContent((Content)content);
                }
                break;
            }

            case 2:{
                activity.onFragmentActionCallback(9, "", content);
                break;
            }
        }
    }

    public static void handleActionClick(BaseWSActivity activity, int actionClick, Object message){
        // Only action 0 is handled. It casts without checking, so the content container must hold
        // the audio player fragment and message must be a list.
        switch(actionClick){
            case 0:{
                ((WSAudioPlayerFragment)activity.getSupportFragmentManager()
                        .findFragmentById(WsUtilsViewIds.content)).updateUI((ArrayList)message);
                break;
            }
        }
    }

    public static void initRequiredFollowOnLogin(AppCompatActivity activity,
         String type, int alreadyFollowing, String app_id){

        try{
            DefaultSettings settings = DefaultSettings.getInstance();

            if(settings.getSettings().getWorldShaking().getRequiredFollow() != null){
                WorldShaking2 rf = settings.getSettings().getWorldShaking().getRequiredFollow();

                // The prompt appears only under all of these conditions: the parent app id is "0"
                // and the parsed app_id equals the settings id; the settings say not already
                // following and the types match; and alreadyFollowing is even, so 0 or 2 pass but
                // 1 does not. A non-numeric app_id throws and is caught below.
                if( settings.getParent_app_id().equals("0") &&
                        settings.getId() == Integer.parseInt(app_id) &&
                        rf.getAlreadyFollowing() == 0 &&
                        rf.getType().equals(type) &&
                        alreadyFollowing % 2 == 0 ){

                    handleRequiredFollowAction(activity, rf);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initRequiredFollowOnStart(AppCompatActivity activity,
        String type, String app_id){

        try{
            DefaultSettings settings = DefaultSettings.getInstance();

            if(settings.getSettings().getWorldShaking().getRequiredFollow() != null){
                WorldShaking2 rf = settings.getSettings().getWorldShaking().getRequiredFollow();

                // Same checks as on login, except there is no alreadyFollowing argument to test
                // for parity. Here type is the receiver of equals, so a null type throws and the
                // exception is printed.
                if( settings.getParent_app_id().equals("0") &&
                        settings.getId() == Integer.parseInt(app_id) &&
                        type.equals(rf.getType()) && rf.getAlreadyFollowing() == 0){

                    handleRequiredFollowAction(activity, rf);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void handleRequiredFollowAction(AppCompatActivity activity, WorldShaking2 rf){
        WsSession session = WsSession.getInstance();

        // Without an active session no dialog is built or stored.
        if(session != null && session.isSessionActive()){
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(StringResources.personalize));
                builder.setMessage(AppUtils.getPoliteText(activity, StringResources.polite_personalize_text,
                        StringResources.personalize_text));

                builder.setPositiveButton(activity
                        .getString(StringResources.choose),
                        new SelectFollowingClickListener(activity, rf));

                builder.setNegativeButton(activity.getString(StringResources.cancel),
                        new DismissDialogListener2());

                Dialog dialog = builder.create();
                ((ArrayList) dialogs).add(dialog);
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
