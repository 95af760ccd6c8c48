/*
 * Static helpers for content pages. They toggle follow and like state through callbacks, copy
 * navigation menus and append an entry, and size views to a fixed width-to-height ratio. They also
 * check page types, show a no-connection dialog and test location permissions. The toggle methods
 * read the current state from the Content and call the opposite action, leaving the response to
 * the callback they pass.
 */
package com.ixlelio.wsutils.helper;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.ContentTypes;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public final class ContentActions {
    private static final String TAG = "com.ixlelio.wsutils.helper.r0";

    public static void followContent(android.content.Context context, Content content, InteractionCallback callback){
        // Sends the inverse of the current follow flag, so a followed item is unfollowed. The
        // plain callback is wrapped so WsApi can report to it.
        WsApi.follow(context, !content.isFollowing(), content.getId(), new InteractionCallbackAdapter(callback));
    }

    public static void followContent(BaseWSActivity activity,
                                     Content content, FilterableAdapter adapter, int position){

        // The adapter and row position go to the callback, so the result is reported against that
        // row.
        if(!content.isFollowing()){
            content.follow(activity, new FollowCallback(adapter, position));
        }else{
            content.unFollow(activity, new UnfollowCallback(adapter, position));
        }
    }

    /**
     * Like or dislike the content, if a network is available.
     *
     * */
    public static void likeContent(android.content.Context context, Content content, ContentCallback callback){
        if(AppUtils.isNetworkAvailable(context)){
            // Only 0 counts as not liked; any other value, such as 1, leads to a dislike.
            if(content.isLiked() == 0){
                content.like(context, new LikeCallback(content, callback));
            }else{
                content.dislike(context, new UnlikeCallback(content, callback));
            }
        }else{
            // Without a network no request is made and the callback is never called.
            ToastUtils.showToast(context, context.getString(StringResources.no_connection),
                    0);
        }
    }

    public static void likeContent(android.content.Context context, Content content,
                                   FilterableAdapter adapter, int position, ContentCallback callback){

        // Unlike the overload above, this one does no network check before calling like or
        // dislike.
        if(content.isLiked() == 0) {
            content.like(context, new ContentLikeCallback(adapter, position, callback, content));
        } else {
            content.dislike(context, new LikeInteractionCallback(adapter, position, callback, content));
        }
    }

    public static void likeContent(BaseWSActivity activity,
                                   Content content, FilterableAdapter adapter, int position){

        if(content.isLiked() == 0){
            content.like(activity, new LikeInteractionCallback2(adapter, position));
        }else{
            content.dislike(activity, new UnlikeInteractionCallback(adapter, position));
        }
    }

    /**
     * Copies the list into an array one element at a time. An element that is not a Menu2, which
     * is possible if the list was filled through a raw type, throws on the cast and is logged and
     * skipped. The array can therefore be shorter than the input.
     */
    public static Menu2[] getCleanedMenu(ArrayList<Menu2> menu){
        ArrayList<Menu2> list = new ArrayList<>();

        for(int x = 0; x < menu.size(); x++){
            try{
                list.add(menu.get(x));
            }catch (Exception e){
                Logger.e("Type not supported");
            }
        }

        return list.toArray(new Menu2[list.size()]);
    }

    /**
     * Returns a new list holding every readable entry of menu, followed by one new entry at the
     * end; menu itself is left unchanged. The new entry's position is set to 0 even though it is
     * appended last.
     */
    public static ArrayList<Menu2> addEntry(ArrayList<Menu2> menu, String icon, String title, String type)
    {
        ArrayList<Menu2> list = new ArrayList<>();
        Menu2 entry = new Menu2(new RootSettings());

        for(int x = 0; x < menu.size(); x++){
            try{
                list.add(menu.get(x));
            }catch (Exception e){
                Logger.e("Type not supported");
            }
        }

        entry.setIcon(icon);
        entry.setTitle(title);
        entry.setPagetype(type);
        entry.setPosition(0);
        list.add(entry);

        return list;
    }

    /**
     * Same as the shorter overload, except that the appended entry also carries a content id and
     * the rebrand flag.
     */
    public static ArrayList<Menu2> addEntry(ArrayList<Menu2> menu, String icon,
                                            String title, String type, String content_id, boolean rebrand)
    {
        ArrayList<Menu2> list = new ArrayList<>();
        Menu2 entry = new Menu2(new RootSettings());

        for(int x = 0; x < menu.size(); x++){
            try{
                list.add(menu.get(x));
            }catch (Exception e){
                Logger.e("Type not supported");
            }
        }

        entry.setIcon(icon);
        entry.setTitle(title);
        entry.setPagetype(type);
        entry.setContent_id(content_id);
        entry.setIsRebrand(rebrand);
        entry.setPosition(0);
        list.add(entry);

        return list;
    }

    /**
     * Uses contains, which compares with equals, so a type string must match exactly, including
     * case.
     */
    public static boolean isValidContentPageType(String type){
        return ContentTypes.getTypes().contains(type);
    }

    /**
     * Set a ratio based on the width of the view and the screen orientation.
     */

    public static void setFacebookRatioToDetailView(View view, int width){
        try{
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The height keeps a 1.91:1 ratio: for a width of 1080 it is 1080 / 1.91 = 565.4,
            // truncated to 565.
            int height = (int)(width / 1.91f);

            // In landscape both sides shrink to about two thirds and are truncated, so a height of
            // 565 becomes 376.
            if(LocalSettings.getInstance().isLandScape()){
                params.height = (int)(height * 0.6666666666666666);
                params.width = (int)(width * 0.6666666666666666);
            }else{
                params.height = height;
                params.width = width;
            }
            view.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setFacebookRatioToListView(View view, int width){
        try{
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int height = (int)(width / 1.91f);

            // In list rows the landscape size is about one third, so a height of 565 becomes 188.
            if(LocalSettings.getInstance().isLandScape()){
                params.height = (int)(height * 0.3333333333333333);
                params.width = (int)(width * 0.3333333333333333);
            }else{
                params.height = height;
                params.width = width;
            }
            view.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showNoConnectionDialog(android.app.Activity activity){
        DialogUtils.createOKDialog(activity,
                activity.getString(StringResources.no_connection),
                new DismissDialogListener()).show();
    }

    /**
     * True if both the fine and the coarse location permission were granted.
     */
    public static boolean checkPermission(android.content.Context context) {
        // A result of 0 means granted. Both permissions must be held, so holding only coarse
        // location returns false.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == 0 &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == 0;
    }
}
