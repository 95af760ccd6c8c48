/*
 * Routes content, posts, channels, vouchers, apps and pages to the screen that shows them,
 * starting from a Content, a Menu2 entry, a push payload or a URL. Each entry point either
 * launches a WSFragmentActivity screen directly, or first fetches the object through WsApi or
 * WSAPI2 and hands the reply to a listener built with this opener. resolveAndOpenObjectFromJSON
 * parses a push payload into a Menu2, records statistics and passes it to openObjectFromJSON,
 * which usually continues into openPage. Subclasses decide how apps are opened.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSYoutubeFullscreenActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;
import com.ixlelio.wsutils.websharing.WebShareHandler;
import androidx.collection.ArrayMap;
import androidx.activity.result.ActivityResultLauncher;

public abstract class ObjectOpener {
    private static final String TAG = "com.ixlelio.wsutils.helper.m";
    private final String OBJECT_TYPE_CONTENT = "content";
    private final String OBJECT_TYPE_POST = "post";
    private final String OBJECT_TYPE_APP = "app";
    private final String OBJECT_TYPE_MAINENTRY = "mainentry";
    private final String APP = "/app/";
    private final String OPEN_APP = "/openapp/";
    private final String POST = "/post/";
    private final String CONTENT = "/content/";

    public static final String ACTION_LOCAL_PUSH_NOTIFICATION = "local_push_notification";
    public static final String ACTION_OPEN_FROM_JSON = "resolve_from_json";
    /**
     * Every launch starts from this activity, and subclasses use it to start their own intents.
     */
    protected AppCompatActivity mActivity;

    public ObjectOpener(AppCompatActivity activity) {
        mActivity = activity;
    }

    public void openContent(Content content) {
        openContent(content, null);
    }
    /**
     * Chooses a screen by content type. A null content, a null type or an unknown type opens
     * nothing. Links and linkexperience need a launcher, so the one-argument overload never opens
     * them.
     */
    public void openContent(Content content, ActivityResultLauncher launcher) {
        if ((content != null )&&( content.getType() != null)) {
            switch (content.getType()) {
                case "htmlpages":
                    WSFragmentActivity.launchHTMLContentFromId(mActivity, content.getId());
                    break;
                case "links":
                case "linkexperience":
                    if(launcher!=null)
                        WSFragmentActivity.launchDataFragment("content_"+content.getId(), content, 86,
                                launcher,mActivity);
                    break;
                case "albums":
                    WSFragmentActivity.launchAlbumDetail(mActivity, content);
                    break;
                case "audiostreams_list":
                    WSFragmentActivity.launchPlayerList(mActivity, content.getId());
                    break;
                case "audiostreams":
                    WSFragmentActivity.launchPlayer(mActivity, content, null, true);
                    break;
                case "persons":
                    WSFragmentActivity.launchPersonDetail(mActivity, content);
                    break;
                case "contentlink":
                case "notifications":
                    WSFragmentActivity.launchNotificationContent(mActivity, content);
                    break;
                case "game":
                    WSFragmentActivity.launchGameDetail(mActivity, content);
                    break;
                case "event":
                    WSFragmentActivity.launchEventDetail(mActivity, content);
                    break;
                case "event_list":
                    WSFragmentActivity.launchContentList(mActivity, content);
                    break;
                case "geofences":
                    WSFragmentActivity.launchGeoFenceMapDetail(mActivity, content);
                    break;
                case "wspolls": {
                    WSFragmentActivity.launchPollContent(mActivity, content);
                    break;
                }
                case "speakerfeedbacks": {
                    WSFragmentActivity.launchSpeackerFeedback(mActivity, content);
                    break;
                }
            }
        }
    }

    /**
     * Fetches the content by id and lets ObjectResolveListener open it when the reply arrives, so
     * nothing opens synchronously.
     */
    public static void openContent(String id, AppCompatActivity activity) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);
        WSAPI2.getContent(activity, id, params, new ObjectResolveListener(activity));
    }

    /**
     * These static wrappers let callers that hold an opener reach its private createAndOpen
     * methods.
     */
    public static void createAndOpenContentFromJson(ObjectOpener objectOpener, String json) {
        objectOpener.createAndOpenContent(json);
    }

    public static void createAndOpenChannelMessage(ObjectOpener objectOpener, Channel channel, String text) {
        objectOpener.createAndOpenMessage(channel, text);
    }

    public static void createAndOpenPostFromObject(ObjectOpener objectOpener, Post post) {
        objectOpener.createAndOpenPost(post);
    }

    private void createAndOpenContent(String json) {
        Content content = new Gson().fromJson(json, Content.class);
        openContent(content);
    }

    public void createAndOpenChat(String channelID) {
        WSFragmentActivity.launchChat(mActivity, channelID, false);
    }

    private void createAndOpenMessage(Channel channel, String text) {
        if (channel != null) {
            // The default label sits before "group" and falls into it, so every channel type
            // launches the message screen.
            switch (channel.getType()) {
                default:
                case "group":
                    WSFragmentActivity.launchMessage(mActivity, channel, text);
                    break;
            }
        }
    }

    public abstract void createAndOpenApp(App app);

    public abstract void createAndOpenApp(String id);

    private void createAndOpenPost(Post post) {
        // VID, PIC, TXT and EVI posts open fullscreen, URL posts open as link content, and any
        // other type opens nothing.
        if (post.getType().equals("VID") || post.getType().equals("PIC") || post.getType().equals("TXT") || post.getType().equals("EVI"))
            WSPostFullscreenActivity.launch(mActivity, null, post);
        else if (post.getType().equals("URL")) {
            Content c = new Content();
            c.setType("url");
            c.setContent(post.getContent_url());
            if (c.getContent().startsWith("market://")){
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(c.getContent()));
                mActivity.startActivity(i);
            }else{
                WSFragmentActivity.launchHTMLContent(mActivity, c);
            }
        }
    }

    public static String getObjectId(ObjectOpener objectLauncher, Menu2 menu) {
        return objectLauncher.getId(menu);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Picks one id in this order: content, container, channel, post, app. For example, an empty
     * content id with container "12" yields "12". Empty strings count as missing, and an empty
     * result means nothing matched. getContent_id must not return null here, because isEmpty is
     * called on it directly.
     */
    private String getId(Menu2 menu) {
        String content = menu.getContent_id().isEmpty() ? menu.getContainer_id() : menu.getContent_id();
        String channel = menu.getChannel() != null ? menu.getChannel() : "";
        String app = menu.getAppId() != null ? menu.getAppId() : "";
        String post = menu.getPostId() != null ? menu.getPostId() : "";
        String output = "";
        if (content != null && !content.isEmpty()) {
            output = content;
        } else if (!channel.isEmpty()) {
            output = channel;
        } else if (!post.isEmpty()) {
            output = post;
        } else if (!app.isEmpty()) {
            output = app;
        }
        return output;
    }

    /**
     * Uses the same order as getId, but every source is null-safe and the id carries its kind. For
     * example, container "12" gives "container_id_12", so ids of different kinds stay distinct in
     * the notification record.
     */
    private String getIdWithPrefix(Menu2 menu) {
        String content = menu.getContent_id() != null ? menu.getContent_id() : "";
        String container = menu.getContainer_id() != null ? menu.getContainer_id() : "";
        String channel = menu.getChannel() != null ? menu.getChannel() : "";
        String app = menu.getAppId() != null ? menu.getAppId() : "";
        String post = menu.getPostId() != null ? menu.getPostId() : "";
        String output = "";
        if (!content.isEmpty()) {
            output = "content_id_" + content;
        } else if (!container.isEmpty()) {
            output = "container_id_" + container;
        } else if (!channel.isEmpty()) {
            output = "channel_id_" + channel;
        } else if (!post.isEmpty()) {
            output = "post_id_" + post;
        } else if (!app.isEmpty()) {
            output = "app_id_" + app;
        }
        return output;
    }

    /**
     * getPost, getVoucher and getContent fetch by id or key, and pass this opener to a listener
     * that handles the reply.
     */
    private void getPost(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);
        WsApi.getPost(mActivity, params, new PostOpenListener(this));
    }

    private void getVoucher(String key) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("key", key);
        WSAPI2.getVoucher(mActivity, params, new VoucherOpenListener(this));

    }

    private void getContent(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);
        WsApi.getContent(mActivity, params, new ContentOpenListener(this));
    }

    private static void getContentById(Activity activity, String id, VolleyCallback callback) {
        //Get Content use "id"
        ArrayMap<String, String> params = new ArrayMap<>();
        WSAPI2.getContent(activity, id, params, callback);
    }

    /**
     * Requests the channel with its messages. objectType, action and messageKey go to
     * ChannelOpenListener for use when the reply arrives.
     */
    private void getChannel(String channelID, String messageKey, String action, final String objectType) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("includemessages", "true");
        params.put("colors", "");
        WSAPI2.getChannel(mActivity, channelID, params, new ChannelOpenListener(this, objectType, action, messageKey), false);
    }

    /**
     * Only starts the asynchronous fetch, so the returned false says nothing about whether the
     * content will open.
     */
    public static Boolean resolveContentById(Activity activity, String id) {
        getContentById(activity, id, new ResolveContentListener(activity));
        return false;
    }

    public void openObjectFromJSON(Menu2 menu) {
        if (menu != null) {
            // A content id with no type is opened straight from a content fetch; everything else
            // goes through openPage, keyed by page type.
            if (!menu.getContent_id().equals("") && menu.getType().equals("")) {
                Logger.debug("NOT IMPLEMENTED (openObjectFromJSON)");
                openContent(menu.getContent_id(), mActivity);
            } else {
                Menu2 pageMenu = new Menu2(new RootSettings());
                // When no page type is set, the content type is used instead. It is written back
                // into menu as well, so the menu later passed to launchFragment carries the page
                // type that openPage switches on.
                if (menu.getPagetype().isEmpty()) {
                    pageMenu.setPagetype(menu.getContentType());
                    menu.setPagetype(menu.getContentType());
                } else {
                    pageMenu.setPagetype(menu.getPagetype());
                }
                openPage(menu, pageMenu);
            }
        }
    }

    /**
     * MarkNotificationReadTask is invoked through run(), so it executes on the calling thread.
     * Errors are printed and swallowed, so a failed read mark never stops the page from opening.
     */
    private void updateNotificationHistory(String id) {
        try {
            if (id != null && !id.isEmpty())
                new MarkNotificationReadTask(this, id).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resolveAndOpenObjectFromJSON(Intent intent) {
        try {
            // A missing payload makes Gson return null, and the getPushId call then throws. The
            // catch prints the exception and nothing opens.
            String payload = intent.getStringExtra("payload");
            Logger.debug(payload);

            Menu2 m = new Gson().fromJson(payload, Menu2.class);

            // The view is added and sent through doSendToServer before opening, so it is counted
            // even if opening fails.
            StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("source", "external", "view").setContainer("notification", m.getPushId()));
            StatisticsManager.sharedInstance.doSendToServer();

            openObjectFromJSON(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resolveAndOpenObjectFromURL(String url) {
        // The last path segment is taken as the id, so "/post/42" yields "42".
        String id = Uri.parse(url).getLastPathSegment();
        if (id != null) {
            Logger.debug(id);

            // Branches are tested in the order app, post, content, wss. The id must be two or more
            // digits, so "/post/7" or "/content/abc" skip the direct fetch and fall through to URL
            // resolution below.
            if (url.contains(APP) || url.contains(OPEN_APP)) {
                if (id.matches("[0-9]+") && id.length() > 1) {
                    createAndOpenApp(id);
                    return;
                }
            } else if (url.contains(POST)) {
                if (id.matches("[0-9]+") && id.length() > 1) {
                    getPost(id);
                    return;
                }
            } else if (url.contains(CONTENT)) {
                if (id.matches("[0-9]+") && id.length() > 1) {
                    getContent(id);
                    return;
                }
            }else if(url.contains("/wss/")){
                // Web share links are handled by the WebShareHandler constructor and never reach
                // resolveURL.
                new WebShareHandler(mActivity,url);
                return;
            }
        }
        //There is no id, or url is custom one
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("url", url);
        // Server-side resolution covers a missing id, a short or non-numeric id, and any URL that
        // matches no known path.
        WsApi.resolveURL(mActivity, params, new UrlResolveListener(this, url));
    }


    /**
     * Opens the URL in Chrome through its googlechrome scheme as a new task, then finishes this
     * activity. If no app handles the scheme, the exception is swallowed and the activity stays
     * open.
     */
    private void openLinkInBrowser(String url) {
        try {
            Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(i);
            mActivity.finish();
        } catch (ActivityNotFoundException e) {
            // Chrome is probably not installed
        }

    }

    /**
     * Marks the notification as read, launches the screen for pageMenu's page type and logs a view
     * event. container names the statistics category and target names the logged id; each case
     * adjusts both.
     */
    private void openPage(Menu2 menu, Menu2 pageMenu) {

        String OBJECT_TYPE = menu.getType();
        String target = getId(menu);
        String eventType = menu.getSubentrytype();
        String descValue = menu.getUrl();
        String name = menu.getTitle();
        String action = menu.getKey();
        updateNotificationHistory(getIdWithPrefix(menu));

        try {
            // pages that open a channel keep the default "channel" container
            String container = "channel";
            switch (pageMenu.getPagetype()) {
                case "wspolls":
                case "wspollslist":
                    container = OBJECT_TYPE_CONTENT;
                    getContent(target);
                    break;
                case "wsselfiecam":
                    WSFragmentActivity.launchShareCam(mActivity, target);
                    // Cases that set container to null are logged below as an app view instead.
                    target = null;
                    container = null;
                    break;
                case "wshtmlpage":
                case "wsaudioplayer":
                case "wssingleradioplayer":
                    container = OBJECT_TYPE_CONTENT;
                    getContent(target);
                    break;
                case "wslink":
                    container = "url";
                    WSFragmentActivity.launchHTMLFromUrl(mActivity, descValue, name);
                    // For links, the statistic records the URL itself as its target.
                    target = descValue;
                    break;
                case "wspoststripes":
                    container = OBJECT_TYPE_CONTENT;
                    WSFragmentActivity.launchPostStripesFromId(mActivity, target, eventType);
                    break;
                case "wsmultipage":
                case "wstimeline":
                case "wsposttimeline":
                case "wssonglist":
                case "wspersonbio":
                case "wsjobslinklist":
                    container = OBJECT_TYPE_CONTENT;
                    WSFragmentActivity.launchFragment(mActivity, menu);
                    break;
                case "wsyoutube":
                    container = OBJECT_TYPE_CONTENT;
                    WSYoutubeFullscreenActivity.launch(mActivity, target);
                    break;
                case "wsanongroupchat":
                    WSFragmentActivity.launchChannelFromId(mActivity, target);
                    break;
                case "wsanongroupchatlist":
                    WSFragmentActivity.launchChannelsFromId(mActivity, target);
                    break;
                case "wsanongroupchatmessage":
                    container = "message";
                    // The message opens only after the channel reply arrives. getTermsID is passed
                    // as the action.
                    getChannel(menu.getChannel(), menu.getMessageKey(), menu.getTermsID(), OBJECT_TYPE);
                    target = null;
                    break;
                case "wspostdetail":
                    container = "post";
                    getPost(target);
                    break;
                case "wsgroupchat":
                    // Group chats log the menu's channel as target rather than the id chosen by
                    // getId.
                    target = menu.getChannel();
                    WSFragmentActivity.launchGroupChat(mActivity, menu.getChannel(), menu.getTitle());
                    break;
                case "wsappvoucherlist":
                    container = "voucherlist";
                    WSFragmentActivity.launchVoucherList(mActivity);
                    break;
                case "wsvoucherdetail":
                    container = "voucher";
                    // The key from getKey is both the fetch key and the target. String.valueOf
                    // turns a null key into "null" for the statistic.
                    target = String.valueOf(action);
                    getVoucher(action);
                    break;
                case "wscheckinplaces":
                    Logger.debug("pagetype is checkinplaes");
                    WSFragmentActivity.launchCheckinPlaces(mActivity);
                    target = null;
                    container = null;
                    break;
                case "wsusergroupsubscriptions":
                    Logger.debug("pagetype is checkinplaes");
                    WSFragmentActivity.launchUserGroups(mActivity);
                    target = null;
                    container = null;
                    break;
                // Unknown page types open nothing, but they are still logged as an app view.
                default:
                    target = null;
                    container = null;
                    break;
            }
            if (container != null) {

                // An empty push id is treated like a missing one and passed on as null.
                String pushId = (menu.getPushId()!=null&&!menu.getPushId().equals(""))?menu.getPushId():null;
                StatisticsManager.sharedInstance.addData(new StatisticsEvent()
                        .setEvent(container, target, "view").setContainer("notification", pushId));
            } else {

                String pushId = (menu.getPushId()!=null && !menu.getPushId().equals(""))?menu.getPushId():null;
                // Without a container, the view is logged against the app id, which is empty when
                // unset.
                String appId = (menu.getAppId()!=null )?menu.getAppId():"";

                StatisticsManager.sharedInstance.addData(new StatisticsEvent()
                        .setEvent("app", appId, "view").setContainer("notification", pushId));
            }
        } catch (Exception e) {
            // A launch failure is printed and swallowed, and in that case the view event is not
            // recorded.
            e.printStackTrace();
        }
    }


}
