/*
 * Shows the notification history stored for the current app id. The history is kept in
 * SharedPreferences as one JSON string, and the list is sorted before it is shown. Swiping a row
 * makes onSwiped record screen rectangles for the row's delete and tag areas and remember its
 * position. onRecyclerTouch then tests later touches against those rectangles and calls removeItem
 * or tagItem, which change mHistory and write it back. The static read, save, append and delete
 * helpers all build the same preference key from the app id and the package name, so the fragment
 * and any other caller share one stored list.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.adapter.SpacingItemDecoration;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.NotificationClickListener;
import com.ixlelio.wsutils.adapter.NotificationHistoryAdapter;
import com.ixlelio.wsutils.adapter.SwipeItemTouchCallback;
import com.ixlelio.wsutils.adapter.SwipeListener;
import com.ixlelio.wsutils.adapter.viewholder.HistoryViewHolder;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.comparators.NotificationHistoryComparator;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the SwipeListener for its own list. Swipes feed onSwiped, and the regions it stores are
 * only acted on by onRecyclerTouch.
 */
public class WSNotificationHistoryFragment extends WSBaseFragment implements SwipeListener {

    private final String TAG = getClass().getCanonicalName();

    private NotificationHistoryAdapter mAdapter;

    private GNTRecyclerView mRecyclerView;

    private TextView mEmptyView;

    private TextView mItems;

    private ProgressWheel mLoadingWheel;

    private RelativeLayout mFrame;

    private ItemTouchHelper.Callback mItemTouchHelperCallback;

    /**
     * Delete-button area of the last swiped row, in raw screen pixels. It stays null until the
     * first swipe, and touches are ignored while it or either other region is null.
     */
    private Rect mDeleteRegion;

    private Rect mItemRegion;

    /**
     * Position of the last swiped row, used as an index into both mHistory and the adapter. It
     * stays 0 until a swipe sets it.
     */
    private int mCurrentPosition = 0;

    private MenuItem mTrashIcon;

    /**
     * The full key is this prefix, "_", the app id, "_" and the package name, for example
     * NOTIFICATION_HISTORY_abc_com.example.
     */
    private static final String KEY_NOTIFICATION_HISTORY = "NOTIFICATION_HISTORY";

    private Rect mTagRegion;

    /**
     * History read in onCreateView and sorted with NotificationHistoryComparator. It is null when
     * nothing has been stored for this app id.
     */
    private ArrayList<Menu2> mHistory;

    public static WSNotificationHistoryFragment newInstance() {
        WSNotificationHistoryFragment fragment = new WSNotificationHistoryFragment();
        return fragment;
    }
    public WSNotificationHistoryFragment() {
        // Required so that onCreateOptionsMenu is called and the trash action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.notification_history_menu, menu);
        mTrashIcon = menu.findItem(WsUtilsViewIds.delete).setIcon(R.drawable.icon_delete);
        ThemeColorUtils.setAppBarIconColor(getContext(), mTrashIcon);

        // The icon is only switched on here, when history is already loaded and non-empty.
        // setHeader and deleteAll switch it off once the list is empty.
        if (mHistory != null && mHistory.size() > 0) {
            mTrashIcon.setVisible(true);
        }

        mTrashIcon.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == WsUtilsViewIds.delete) {
                showDeleteAllDialog();
                return true;
            }
            return false;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_history, container, false);

        // Every view setup step shares this try block. An exception skips the remaining steps but
        // still returns the inflated view.
        try {
            mRecyclerView = view.findViewById(WsUtilsViewIds.recycler_view);
            mLoadingWheel = view.findViewById(WsUtilsViewIds.loading_wheel);
            mEmptyView = view.findViewById(WsUtilsViewIds.empty_view);
            mItems = view.findViewById(WsUtilsViewIds.notification_items);
            mFrame = view.findViewById(WsUtilsViewIds.notification_frame);
            Drawable header_selector = ResourcesCompat.getDrawable(getResources(), R.drawable.bubble_background, null);
            if (header_selector != null) {
                // MULTIPLY with a translucent black darkens the bubble background behind the item
                // counter.
                header_selector.setColorFilter(getResources().getColor(ColorResources.BlackTransparent66), PorterDuff.Mode.MULTIPLY);
                mFrame.setBackground(header_selector);
            }

            mAdapter = new NotificationHistoryAdapter(mActivity);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);

            mItemTouchHelperCallback =
                    new SwipeItemTouchCallback(getContext(), 2, 4, this);
            new ItemTouchHelper(mItemTouchHelperCallback).attachToRecyclerView(mRecyclerView);

            // Sees touches on the list before it handles them. onRecyclerTouch always returns
            // false, so scrolling and swiping still work.
            mRecyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));
            // Starts from the theme background colour. DARK uses the primary dark colour, LIGHT
            // the configured divider colour, and WHITE a translucent grey. Any other scheme keeps
            // the default.
            int divider_color = ThemeColorUtils.getBackgroundColor(getContext());
            if (mSettings != null) {
                ColorScheme color_scheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                if (color_scheme.equals(ColorScheme.DARK)) {
                    divider_color = colors.getDark_primary_color();
                }
                else if (color_scheme.equals(ColorScheme.LIGHT)) {
                    divider_color = colors.getDivider_color();
                } else if (color_scheme.equals(ColorScheme.WHITE)) {
                    divider_color = ResourcesCompat.getColor(getResources(), ColorResources.GreyTransparent33, null);
                }

                // On a radial gradient background the divider keeps 20% of its alpha, so it stays
                // faint.
                if (mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)) {
                    divider_color = ColorUtils.adjustAlpha(divider_color, 0.2f);
                }
                // Spacing between rows is only added when settings are available.
                mRecyclerView.addItemDecoration(new SpacingItemDecoration(divider_color, (int) getResources().getDimension(R.dimen.item_divider_height_large)));
            }

            String id = App.readAppID(getContext());

            // Load or sort failures are only logged. A failed sort still shows the list, just
            // unsorted.
            try {
                mHistory = readNotificationHistory(getContext(), id);
                if (mHistory != null && mHistory.size() > 0) {
                    try {
                        NotificationHistoryComparator comparator = new NotificationHistoryComparator();
                        Collections.sort(mHistory, comparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAdapter.addAll(mHistory);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Run after loading, so the counter and frame match the number of loaded rows.
            setHeader();

            mRecyclerView.setEmptyView(mEmptyView);
            mLoadingWheel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * With 0 rows the frame and trash icon are hidden. With 1 row the singular string is used, and
     * otherwise the plural string is formatted with the count. For example, 3 rows gives the
     * plural text with 3.
     */
    private void setHeader() {
        if (mAdapter != null && mAdapter.getAll().size() == 0) {
            mFrame.setVisibility(View.GONE);
            if (mTrashIcon != null) {
                mTrashIcon.setVisible(false);
            }
        } else if (mAdapter != null && mAdapter.getAll().size() == 1) {
            mItems.setText(getResources().getString(StringResources.notification_history_item,mAdapter.getAll().size()));
        } else {
            mItems.setText(getResources().getString(StringResources.notification_history_items,mAdapter.getAll().size()));
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (isAdded()) {
            if (viewHolder instanceof HistoryViewHolder) {
                HistoryViewHolder view = (HistoryViewHolder) viewHolder;
                View deleteView = view.mDelete;
                View tagView = view.mTag;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                // The delete area is the rightmost strip, as wide as the delete view. For a 1080px
                // wide screen with a 200px delete view this is x from 880 to 1080.
                int left = width - deleteView.getWidth();
                int top = 0;
                int right = width;
                int bottom = height;
                Rect deleteRect = new Rect(left, top, right, bottom);
                mDeleteRegion = deleteRect;

                // The tag area sits directly left of the delete area, as wide as the tag view.
                // With a 150px tag view this is x from 730 to 880. Its bottom edge is the screen
                // height scaled by the density.
                left = width - (deleteView.getWidth() + tagView.getWidth());
                right = width - deleteView.getWidth();
                bottom = (int)(height * AppUtils.getScreenDensity(getResources()));
                Rect tagRect = new Rect(left, top, right, bottom);
                mTagRegion = tagRect;

                // The item region spans the full width. A hit must fall inside both it and the
                // delete or tag rectangle.
                left = 0;
                top = 0;
                right = width;
                bottom = (int)(height * AppUtils.getScreenDensity(getResources()));
                Rect normalRect = new Rect(left, top, right, bottom);
                mItemRegion = normalRect;

                mCurrentPosition = position;
            }
        }
    }


    private void removeItem() {
        if (isAdded()) {
            try {
                // Uses the position from the last swipe. An out-of-range index throws, which is
                // caught and logged, and then nothing is saved.
                mHistory.remove(mCurrentPosition);
                String id = App.readAppID(getContext());
                saveNotificationHistory(mActivity, id, mHistory);
                // The adapter is rebuilt from mHistory, so the list shows exactly what was saved.
                mAdapter.clear();
                mAdapter.addAll(mHistory);
                mAdapter.notifyDataSetChanged();
                setHeader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteAll() {
        String id = App.readAppID(getContext());
        // The stored key is removed with apply(), so the write finishes in the background.
        deleteNotificationHistory(mActivity, id);
        mRecyclerView.setEmptyView(mEmptyView);
        mTrashIcon.setVisible(false);
        mFrame.setVisibility(View.GONE);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void showDeleteAllDialog() {
        if (isAdded()) {
            // Confirming dismisses the dialog and then deletes everything. Cancelling only
            // dismisses it.
            DialogUtils.createYesNoDialog(mActivity, getString(StringResources.yes), getString(StringResources.no),
                    getString(StringResources.delete), AppUtils.getPoliteText(getContext(), StringResources.polite_delete_notification_history,
                    StringResources.delete_notification_history), new ConfirmDialogListener() {
                @Override
                public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                    deleteAll();
                }

            }).show();
        }
    }

    private void tagItem() {
        if (isAdded()) {
            try {
                // Flips the marked flag: false becomes true and true becomes false.
                boolean tag = (!mHistory.get(mCurrentPosition).isMarked()) ? true : false;
                mHistory.get(mCurrentPosition).setIsMarked(tag);
                ((Menu2)mAdapter.get(mCurrentPosition)).setIsMarked(tag);
                // Only the swiped row is redrawn before the toggled list is saved.
                mAdapter.notifyItemChanged(mCurrentPosition);

                String id = App.readAppID(getContext());
                saveNotificationHistory(getContext(), id, mHistory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Taps on the delete or tag area of a swiped item remove or tag it.
    public boolean onRecyclerTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN while the callback's static SWIPE_STATE equals 2. The delete
        // area is checked first, and the tag area counts only when the touch is outside the delete
        // area.
        if (event != null) {
            Point touch = new Point((int)event.getRawX(), (int)event.getRawY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (SwipeItemTouchCallback.SWIPE_STATE == 2) {
                    if (mDeleteRegion != null && mItemRegion != null && mTagRegion != null) {
                        if (mDeleteRegion.contains(touch.x, touch.y)) {
                            if (mItemRegion.contains(touch.x, touch.y)) {
                                removeItem();
                            }
                        } else if (mTagRegion.contains(touch.x, touch.y) && mItemRegion.contains(touch.x, touch.y)) {
                            tagItem();
                        }
                    }
                }
            }
        }
        v.performClick();
        return false;
    }

    /**
     * Opening a row clears its new badge and mark and strips the id prefix from one field. It then
     * redraws the row, saves the whole adapter list and opens the item.
     */
    private NotificationClickListener mOnItemClickListener = new NotificationClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            if (isAdded()) {
                if (mAdapter != null) {
                    try {
                        Menu2 item = (Menu2)mAdapter.get(position);
                        if (item != null) {

                            item.setBadgeStateNew(false);
                            item.setIsMarked(false);

                            filterPrefix(item);

                            mAdapter.notifyItemChanged(position, item);

                            String id = App.readAppID(getContext());
                            saveNotificationHistory(getContext(), id, (ArrayList) mAdapter.getAll());

                            new WorldShakingAppOpener(mActivity).openObjectFromJSON(item);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Action clicks have no effect in this list.
        @Override
        public void onActionClick(View v, int position, int actionId) {

        }
    };

    /**
     * Returns null when no value is stored under the key. The second lookup, with a null default,
     * separates a missing key from a stored value. A null context returns an empty list instead of
     * null, so callers must handle both cases.
     */
    public static ArrayList<Menu2> readNotificationHistory(Context context, String id) {
        if (context != null) {
            ArrayList<Menu2> history = null;
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPreferences.getString(KEY_NOTIFICATION_HISTORY + "_" + id + "_" + context.getPackageName(), "");
            history = gson.fromJson(json, new TypeToken<List<Menu2>>(){}.getType());
            if (sharedPreferences.getString(KEY_NOTIFICATION_HISTORY + "_" + id + "_" + context.getPackageName(), null) == null) {
                history = null;
            }
           return history;
        }
        return new ArrayList<>();
    }


    /**
     * Overwrites the stored list with the JSON of the given list. commit() writes synchronously
     * and its result is returned. A null context returns false without writing.
     */
    public static boolean saveNotificationHistory(Context context, String id, ArrayList<Menu2> history) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            String json = gson.toJson(history);
            editor.putString(KEY_NOTIFICATION_HISTORY + "_" + id + "_" + context.getPackageName(), json);
            return editor.commit();
        }
        return false;
    }

    /**
     * Appends one item to the stored list, or starts a new list when nothing is stored yet. A null
     * item rewrites the existing list unchanged. The stored list is read twice, once for the null
     * check and once for use.
     */
    public static boolean saveNotificationToHistory(Context context, String id, Menu2 item) {
        if (context != null) {
            ArrayList<Menu2> history = new ArrayList<>();

            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (readNotificationHistory(context, id) != null ) {
                history = readNotificationHistory(context, id);
            }

            if (history != null && item != null) {
                history.add(item);
            }

            Gson gson = new Gson();
            String json = gson.toJson(history);
            editor.putString(KEY_NOTIFICATION_HISTORY + "_" + id + "_" + context.getPackageName(), json);
            return editor.commit();
        }
        return false;
    }

    /**
     * A missing key is not an error, and a null context does nothing. Later reads return null.
     */
    public static void deleteNotificationHistory(Context context, String id) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.remove(KEY_NOTIFICATION_HISTORY + "_" + id + "_" + context.getPackageName()).apply();
        }
    }

    /**
     * Only the first matching field, checked in this order, is changed. For example, a content id
     * of "content_id_42" becomes "42", and the container id is then left as it is even if it also
     * has its prefix. replace() removes every occurrence of the prefix, not just the leading one.
     */
    private void filterPrefix(Menu2 item) {
        String content_id = (item.getContent_id() != null) ? item.getContent_id() : "";
        String container_id = (item.getContainer_id() != null) ? item.getContainer_id() : "";
        String channel = (item.getChannel() != null) ? item.getChannel() : "";
        String app_id  = (item.getAppId() != null) ? item.getAppId() : "";
        String post_id = (item.getPostId() != null) ? item.getPostId() : "";

        if (!content_id.isEmpty() && content_id.contains("content_id_")) {
            item.setContent_id(content_id.replace("content_id_", ""));
        } else if (!container_id.isEmpty() && container_id.contains("container_id_")) {
            item.setContainer_id(container_id.replace("container_id_", ""));
        } else if (!channel.isEmpty() && channel.contains("channel_id_")) {
            item.setChannel(channel.replace("channel_id_", ""));
        } else if (!app_id.isEmpty() && app_id.contains("app_id_")) {
            item.setAppId(app_id.replace("app_id_", ""));
        } else if (!post_id.isEmpty() && post_id.contains("post_id_")) {
            item.setPostId(post_id.replace("post_id_", ""));
        }
    }
}
