/*
 * Builds the rows of a scrollable list from Content objects by picking a row layout and a view
 * holder for each item, and narrows the list for a search query. getItemViewType gives each
 * position a numeric row type. Sponsored items become ad rows and items of type "header" become
 * header rows. Every other item takes the fixed type given to the constructor, or, when that is
 * -1, a type derived from its type string. onCreateViewHolder maps that number to a layout and a
 * holder and hands over the activity, margin flags, vote settings and click listener as they are
 * at that moment, so the setters must run before rows are created. filterData keeps the items
 * whose title or subtitle contains the query, and getItemId keys rows by the hash codes of the
 * filtered list when one is present.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.viewholder.AdViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.BoardItemViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.CameraItemViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ChallengeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContactViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentCardViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentCardViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder3;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder4;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder5;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder6;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder7;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder8;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder9;
import com.ixlelio.wsutils.adapter.viewholder.EventStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.EventViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.MapCategoryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.NewsViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.NotificationStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PollViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.PurchasableContentViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ScheduleViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.SongViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.StreamItemViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.StreamViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.StreamViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.VideoViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.VideoViewHolder2;
import com.ixlelio.wsutils.adapter.viewholder.VoucherViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.WebcamStripeViewHolder;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;

import recycler.BaseViewHolder;

import java.util.ArrayList;

/**
 * The public int constants are the row type numbers that getItemViewType returns and
 * onCreateViewHolder switches on, although both methods use the literal numbers rather than these
 * names.
 */
public final class ContentAdapter extends FilterableAdapter {
	public static final int ACTION_AMAZON = 3;
	public static final int ACTION_APP = 6;
	public static final int ACTION_FUNCTION = 7;
	public static final int ACTION_ITUNES = 2;
	public static final int ACTION_PAGE = 5;
	public static final int ACTION_PLAY = 1;
	public static final int ACTION_URL = 4;
	public static final int ACTION_VOTE = 0;
	public static final int AD_ENTRY = 32;
	public static final int APPS_ENTRY = 20;
	public static final int AUDIO_STREAM_ENTRY = 0;
	public static final int CAMERA_OVERLAY = 14;
	public static final int CAM_LIST_ENTRY = 16;
	public static final int CHART_ENTRY = 9;
	public static final int CHECKIN_LOCATION_LIST_ENTRY = 34;
	public static final int CONTACT_LIST_ENTRY = 24;
	public static final int CONTENT_MAP_LIST_ENTRY = 23;
	public static final int EVENT_ENTRY = 1;
	public static final int EVENT_STRIPE_ENTRY = 12;
	public static final int EXERCISE_ENTRY = 29;
	public static final int FLOOR_ENTRY = 4;
	public static final int GAME_CARD_VIEW_ENTRY = 28;
	public static final int GAME_ENTRY = 13;
	public static final int GRID_ENTRY = 18;
	public static final int HEADER_ENTRY = 30;
	public static final int IMAGE_LINK_LIST_ENTRY = 41;
	public static final int IMAGE_LINK_LIST_ENTRY_NO_MARGIN = 42;
	public static final int JOBS_LIST_ENTRY = 27;
	public static final int LINK_ENTRY = 2;
	public static final int LINK_LIST_ENTRY = 39;
	public static final int LOCATION_ENTRY = 3;
	public static final int PANELMAP_CATEGORYITEMS_LIST_ENTRY = 35;
	public static final int PARTNER_ENTRY = 28;
	public static final int PDF_LIST_ENTRY = 33;
	public static final int PERSON_ENTRY = 5;
	public static final int POLLS_LIST_ENTRY = 43;
	public static final int PRODUCT_LIST_ENTRY = 21;
	public static final int SCHEDULE_ENTRY = 26;
	public static final int SHARE_CAMERA_OVERLAY = 15;
	public static final int SIMPLE_CALENDAR_ENTRY = 22;
	public static final int SIMPLE_ENTRY = 11;
	public static final int SONG_ENTRY = 7;
	public static final int SONG_ENTRY_WITH_PREVIEW = 8;
	public static final int STRIPE_ENTRY = 10;
	private static final String TAG = "com.ixlelio.wsutils.adapter.s";
	public static final int TOPIC_ENTRY = 25;
	public static final int VIDEOSTREAM_LIST_ENTRY = 17;
	public static final int VIDEOSTREAM_LIST_HEADER = 19;
	public static final int VIEW_CHECKIN_WITH_DESCRIPTION_ENTRY = 40;
	public static final int VIEW_EVENTSTRIPE_ENTRY = 38;
	public static final int VIEW_NOTIFICATIONSTRIPE_ENTRY = 36;
	public static final int VIEW_WEBCAMSTRIPE_ENTRY = 37;
	/**
	 * Activity handed to most view holders; it is also the context for reading the top margin from
	 * DefaultSettings in the three-argument constructor.
	 */
	private BaseWSActivity mActivity;
	private ItemMarker mContentItemClickListener;
	/**
	 * Listener passed into nearly every holder at creation; a holder created while this is still
	 * null receives null.
	 */
	private ItemActionListener2 mItemClickListener;
	private DefaultSettings mSettings;
	/**
	 * Fixed row type for every non-sponsored, non-header item; -1 means the type is chosen per
	 * item from Content.getType().
	 */
	private int mViewType;
	/**
	 * Top margin in whatever unit DefaultSettings.getTopMargin returns, or the explicit value
	 * given to the five-argument constructor; it stays 0 when neither supplies one.
	 */
	private int mTopMargin;
	private int mRowItems = 1;
	private boolean mHasTopMargin = true;
	/**
	 * The ordered and voteable flags and the total vote count below are read only when a song or
	 * chart holder (type 7 or 9) is created.
	 */
	private boolean mIsOrdered = false;
	private boolean mIsVoteable = false;
	private int mTotalVotes = 0;

	/**
	 * Stores only the activity and the fixed view type; mTopMargin stays 0, mSettings stays null
	 * and mHasTopMargin keeps its default of true.
	 */
	public ContentAdapter(BaseWSActivity activity, int viewType) {
		this.mActivity = activity;
		this.mViewType = viewType;
	}

    public ContentAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin) {
        // Briefly -1 and then overwritten by viewType at the end, so the final value is always the
        // argument.
        this.mViewType = -1;
        this.mObjects = new ArrayList<Object>();
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
        this.mSettings = DefaultSettings.getInstance();
        // When DefaultSettings.getInstance() returns null, mTopMargin keeps its default 0 instead
        // of failing.
        if (this.mSettings != null)
            this.mTopMargin = this.mSettings.getTopMargin(this.mActivity);
        this.mViewType = viewType;
    }

    /**
     * Maps a content type string to a row type, used only when the adapter was built with view
     * type -1. For example, "event_list" gives 1, which onCreateViewHolder renders with
     * EventViewHolder. An unknown string gives -1, which falls to the default ContentViewHolder2
     * row.
     */
    private int getViewTypeBasedOnContent(Content content) {
        // A null type string throws NullPointerException here, because a Java switch on a String
        // calls hashCode on it.
        switch (content.getType()) {
            case "audiostreams":
                return 0;
            case "locations":
                return 3;
            // The position of default among the cases does not matter in Java; it is taken only
            // when no case label matches.
            default:
                return -1;
            case "event":
            case "event_list":
                return 1;
            case "links":
                return 2;
            case "links_list":
                return 39;
            case "persons":
                return 5;
            case "songs":
                return 7;
        }
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        // A null query throws NullPointerException here. An empty query matches every item,
        // because every string contains "".
        query = query.toLowerCase();
        // Always filters the full list in mObjects rather than an earlier filtered result, so
        // narrowing a query starts over from all items.
        ArrayList<Object> objects = this.mObjects;
        int size = objects.size();
        ArrayList<Object> filtered = new ArrayList<Object>(size);
        // Each element is cast to Content, so any other object in the list throws
        // ClassCastException. A null title or subtitle throws NullPointerException during the
        // check.
        for (int j = 0; j < size; ++j) {
            Content content = (Content) objects.get(j);
            // The match is a case-insensitive substring test on either field. For example, the
            // query "Jazz" becomes "jazz" and keeps an item titled "Late Jazz Night" even when its
            // subtitle does not match.
            if ((content.getTitle().toLowerCase().contains(query))
                    || (content.getSubtitle().toLowerCase().contains(query)))
                filtered.add(content);
        }
        return filtered;
    }

    @Override
    public long getItemId(int position) {
        // When no filtered list exists or it is empty, the id comes from the base class; otherwise
        // position indexes mObjectsFiltered.
        if ((this.mObjectsFiltered == null) || (this.mObjectsFiltered.size() <= 0))
            return super.getItemId(position);
        // The id is the int hashCode of the filtered item, widened to long, so two items with
        // equal hash codes share an id.
        return this.mObjectsFiltered.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position)
    {
        Content content = (Content)get(position);
        // Sponsorship is checked first, so a sponsored item becomes an ad row (32) even when its
        // type is "header" or the adapter has a fixed view type.
        if (content.isSponsored())
            return 32;
        // The type string is compared with switch, so a null type throws NullPointerException even
        // when the adapter has a fixed view type.
        switch (content.getType()){
            case "header":
                return 30;
            default:
                // For example, an adapter built with SONG_ENTRY (7) shows a non-sponsored "songs"
                // item as 7 and a "header" item as 30, while one built with -1 asks
                // getViewTypeBasedOnContent.
                if (this.mViewType == -1)
                    return getViewTypeBasedOnContent((Content)get(position));
                return this.mViewType;
        }

    }

    /**
     * Each call inflates a fresh layout into parent without attaching it and builds the holder
     * with the field values current at that call, so holders created earlier do not see later
     * changes made through the setters.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        View imageBackground;
        // Some row types share a holder, for example 1 and 12, or 7 and 9. Any number without a
        // case here, such as 6, 11, 14, 18 or -1, falls through to the default list_item row.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.audio_stream_list_item, parent, false);
                return new StreamViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 1:
            // Type 12 (EVENT_STRIPE_ENTRY) and plain event rows share the event stripe layout.
            case 12:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.event_stripe_list_item, parent, false);
                return new com.ixlelio.wsutils.adapter.viewholder.EventViewHolder(view, this.mActivity,
                        mHasTopMargin, mTopMargin, mItemClickListener);
            case 2:
            // Types 2 and 39 use the same link layout as 3, 41 and 42, but bind it through
            // PurchasableContentViewHolder instead of ContentViewHolder7.
            case 39:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.link_list_item, parent, false);
                return new PurchasableContentViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 3:
            case 41:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.link_list_item, parent, false);
                return new ContentViewHolder7(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 4:
            // Types 4 and 22 both use the simple calendar layout and EventViewHolder2.
            case 22:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.simple_calendar_item, parent, false);
                return new EventViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 5:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);
                return new ContentViewHolder3(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 7:
            case 9:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chart_list_item, parent, false);
                // The only holder that receives the ordering, voting and total-vote settings, so
                // setOrdered, setVoteable and setTotalVotes must be called before these rows are
                // created.
                return new SongViewHolder(view, this.mActivity, mIsOrdered, mIsVoteable, mHasTopMargin, mTopMargin, mItemClickListener, mTotalVotes);
            case 8:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.audio_preview_item, parent, false);
                return new StreamViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 10:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.stripe_item, parent, false);
                return new ContentCardViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 13:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.game_list_item, parent, false);
                return new ContentCardViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            // Only type 15 gets the camera layout; this holder receives no margin settings, and
            // type 14 falls to the default row.
            case 15:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.camera_list_item, parent, false);
                return new CameraItemViewHolder(view, this.mActivity, mItemClickListener);
            case 16:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cam_list_entry, parent, false);
                return new ContentCardViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 17:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.videostream_list_item, parent, false);
                return new VideoViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 19:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_videostream_item, parent, false);
                // The header holder receives only the top-margin flag, not the margin value or the
                // click listener.
                return new VideoViewHolder(view, this.mActivity, mHasTopMargin);
            case 20:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apps_item, parent, false);
                return new StreamItemViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 21:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.product_item, parent, false);
                return new ContentViewHolder5(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 23:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.content_map_item, parent, false);
                return new ContentViewHolder8(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 24:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contact_list_item, parent, false);
                return new ContactViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 25:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topic_item_cardview, parent, false);
                return new ContentViewHolder6(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 26:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.schedule_list_item, parent, false);
                return new ScheduleViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 27:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.jobs_list_item, parent, false);
                return new NewsViewHolder(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 28:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.voucher_card_view_item, parent, false);
                return new VoucherViewHolder(view, this.mActivity, mHasTopMargin, mItemClickListener);
            case 29:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exercise_item, parent, false);
                // Several holders from here on receive no activity, only the margin settings and
                // the listener.
                return new ChallengeViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 30:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exercise_header_item, parent, false);
                // The header row (type 30) gets no click listener.
                return new ContentViewHolder(view, mHasTopMargin, mTopMargin);
            case 32:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_list_item, parent, false);
                return new AdViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 33:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pdf_list_item, parent, false);
                return new ContentViewHolder9(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 34:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.checkinlocation_list_item, parent, false);
                return new ContentViewHolder4(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 35:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.panelmap_categorieslist_item, parent, false);
                return new MapCategoryViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 36:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_wsnotificationstripe_item, parent, false);
                return new NotificationStripeViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 37:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_wswebcamstripe_item, parent, false);
                return new WebcamStripeViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 38:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_wseventstripe_tiny_item, parent, false);
                return new EventStripeViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 40:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_wscheckinwithdescription_item, parent, false);
                return new BoardItemViewHolder(view, mHasTopMargin, mTopMargin, mItemClickListener);
            case 42:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.link_list_item, parent, false);
                // same layout as the image link entry, but without margins around the background image
                imageBackground = (ImageView) view.findViewById(WsUtilsViewIds.image_background);
                // setMargins exists only on MarginLayoutParams, so other layout-param types are
                // left unchanged. The layout must contain a view with id image_background,
                // otherwise imageBackground is null and this line throws.
                if(imageBackground.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                {
                    ((ViewGroup.MarginLayoutParams)imageBackground.getLayoutParams()).setMargins(0,0,0,0);
                    // The margins are changed in place on the existing params object, so a new
                    // layout pass is requested to apply them.
                    imageBackground.requestLayout();
                }
                return new ContentViewHolder7(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            case 43:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_polls_list_item, parent, false);
                return new PollViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            // Also reached for -1, the type given to items whose type string
            // getViewTypeBasedOnContent does not recognise.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
                return new ContentViewHolder2(view, this.mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

        }
    }

    /**
     * Affects only holders created after the call, because the flag is passed to each holder's
     * constructor.
     */
    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    public void setOnContentItemClickListener(ItemMarker contentItemClickListener) {
    }

    /**
     * Holders created before this call keep the listener they were given, which may be null.
     */
    public void setOnItemClickListener(
            ItemActionListener2 itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setOrdered(boolean ordered) {
        this.mIsOrdered = ordered;
    }

    /**
     * Used only by song and chart holders; set it before those rows are created.
     */
    public void setTotalVotes(int totalVotes) {
        this.mTotalVotes = totalVotes;
    }

    public void setVoteable(boolean voteable) {
        this.mIsVoteable = voteable;
    }

    /**
     * Delegates to the three-argument constructor, so the top margin still comes from
     * DefaultSettings. Setting mHasTopMargin again writes the same value that constructor stored.
     */
    public ContentAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin, int rowItems)
    {
        this(activity, viewType, hasTopMargin);
        this.mRowItems = rowItems;
        this.mHasTopMargin = hasTopMargin;
    }

    public ContentAdapter(BaseWSActivity activity, int viewType, boolean hasTopMargin, int rowItems, int topMargin)
    {
        this(activity, viewType, hasTopMargin);
        this.mRowItems = rowItems;
        // Replaces the top margin read from DefaultSettings with the caller's value, even when
        // that value is 0.
        this.mTopMargin = topMargin;
        this.mHasTopMargin = hasTopMargin;
    }

    /** The list holds only Content rows. */
    @Override
    public Content get(int index) {
        // A non-Content object in the list throws ClassCastException here, which also affects
        // getItemViewType.
        return (Content) super.get(index);
    }
}
