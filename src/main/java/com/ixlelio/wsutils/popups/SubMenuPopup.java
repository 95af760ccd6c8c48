/*
 * Shows an array of MenuItem2 entries as a full-width popup at the bottom centre of the screen,
 * with an underlined cancel button. newInstance stores the activity, anchor and submenu.
 * createPopUpWindow inflates the context_menu layout, creates a ContextMenuAdapter2 wired to
 * SubMenuItemClickListener, binds and fills the RecyclerView in initView, and posts
 * ShowContextMenuRunnable to show it. Cancel taps go to SubMenuCancelClickListener, and both
 * listeners read back into this popup.
 */
package com.ixlelio.wsutils.popups;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.MenuItem2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContextMenuAdapter2;
import com.ixlelio.wsutils.adapter.ItemClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;

import java.util.ArrayList;

public final class SubMenuPopup extends BasePopup {
    private static final String TAG = "com.ixlelio.wsutils.popups.l";

    private MenuItem2[] mSubMenu;
    private ContextMenuAdapter2 mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Exists from construction, so it can be set on the adapter that createPopUpWindow creates
     * later.
     */
    private ItemClickListener mOnItemClickListener = new SubMenuItemClickListener(this);
    private TextView mCancelButton;

    /**
     * Read by SubMenuItemClickListener on each tap. It returns null until createPopUpWindow runs.
     */
    public static ContextMenuAdapter2 getAdapter(SubMenuPopup popup) {
        return popup.mAdapter;
    }

    /**
     * Skips a null adapter, a null array or a zero-length array, keeping the old rows. Otherwise
     * it replaces the rows with the array's items in order; for example, two items give two rows.
     */
    private void fillAdapter() {
        if (mAdapter != null && mSubMenu != null && mSubMenu.length > 0) {
            ArrayList<Object> adapterList = new ArrayList<>();
            for (MenuItem2 menuItem : mSubMenu) {
                try {
                    adapterList.add(menuItem);
                } catch (Exception e) {
                    Logger.error("Type not supported");
                }
            }
            if (adapterList.size() > 0) {
                mAdapter.clear();
                mAdapter.addAll(adapterList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Depends on mAdapter already existing, because the RecyclerView binds to the reference held
     * at this moment. Failures such as a missing view id are printed, and the later steps,
     * including filling, are skipped.
     */
    private void initView() {
        try {
            mRecyclerView = mPopupView.findViewById(WsUtilsViewIds.recycler_view);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            mCancelButton = mPopupView.findViewById(WsUtilsViewIds.context_button_cancel);
            // ORs the underline flag into the existing paint flags, so the other flags are kept.
            mCancelButton.setPaintFlags(mCancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mCancelButton.setOnClickListener(new SubMenuCancelClickListener(this));
            fillAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SubMenuPopup newInstance(BaseWSActivity activity, View anchor, MenuItem2[] subMenu) {
        SubMenuPopup popup = new SubMenuPopup();
        popup.setActivity(activity);
        popup.setAnchorView(anchor);
        popup.setSubMenu(subMenu);
        return popup;
    }

    public void setSubMenu(MenuItem2[] subMenu) {
        mSubMenu = subMenu;
    }

    @Override
    public void createPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity
                .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same context_menu layout as ContextMenuPopup, so initView looks up the same
        // recycler and cancel ids.
        mPopupView = layoutInflater.inflate(R.layout.context_menu, null);
        mPopupWindow = new PopupWindow(mPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(mPopupView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Created before initView so the list binds to it and fillAdapter can run.
        mAdapter = new ContextMenuAdapter2(mActivity);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        startOpeningAnimation();
        initView();
        // Deferred so the window is shown on a later pass of mView's message queue.
        mView.post(new ShowContextMenuRunnable(this));
    }
}
