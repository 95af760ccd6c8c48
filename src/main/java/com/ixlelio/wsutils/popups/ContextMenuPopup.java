/*
 * Shows a list of Menu2 entries as a full-width popup at the bottom of the screen, with a cancel
 * button. A caller builds it with newInstance, which stores the activity, anchor and menu.
 * createPopUpWindow then inflates the layout, creates the adapter with the item listener, binds
 * and fills the RecyclerView in initView, and posts BottomPopUpRunnable to show it. Row taps go to
 * ContextMenuItemClickListener and cancel taps to ContextMenuCancelListener, and both read back
 * into this popup.
 */
package com.ixlelio.wsutils.popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContextMenuAdapter;
import com.ixlelio.wsutils.adapter.ContextMenuClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;

import java.util.ArrayList;

public final class ContextMenuPopup extends BasePopup {
    private static final String TAG = "com.ixlelio.wsutils.popups.h";

    private ArrayList<Menu2> mMenu;
    private ContextMenuAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Created together with the popup, so it already exists when createPopUpWindow sets it on the
     * adapter.
     */
    private ContextMenuClickListener mOnItemClickListener = new ContextMenuItemClickListener(this);
    private TextView mCancelButton;

    /**
     * Static accessor that ContextMenuItemClickListener uses to read rows. It returns null until
     * createPopUpWindow has run.
     */
    public static ContextMenuAdapter getAdapter(ContextMenuPopup popup) {
        return popup.mAdapter;
    }

    /**
     * Does nothing when the adapter or menu is null or the menu is empty, so the list keeps
     * whatever rows it had. Otherwise the adapter's contents are replaced wholesale; for example,
     * a three-entry menu leaves exactly three rows, in menu order.
     */
    private void fillAdapter() {
        if (mAdapter != null && mMenu != null && mMenu.size() > 0) {
            ArrayList<Object> adapterList = new ArrayList<>();
            for (Menu2 object : mMenu) {
                try {
                    adapterList.add(object);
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
     * Must run after mAdapter is created, because the RecyclerView binds to the adapter reference
     * held at this moment and fillAdapter skips a null adapter. Any failure, such as a missing
     * view id, is printed and skips the later steps, including filling.
     */
    private void initView() {
        try {
            mRecyclerView = mPopupView.findViewById(WsUtilsViewIds.recycler_view);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            mCancelButton = mPopupView.findViewById(WsUtilsViewIds.context_button_cancel);
            mCancelButton.setOnClickListener(new ContextMenuCancelListener(this));
            fillAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ContextMenuPopup newInstance(BaseWSActivity activity, View anchor, ArrayList<Menu2> menu) {
        ContextMenuPopup popup = new ContextMenuPopup();
        popup.setActivity(activity);
        popup.setAnchorView(anchor);
        popup.setMenu(menu);
        return popup;
    }

    public void setMenu(ArrayList<Menu2> menu) {
        mMenu = menu;
    }

    @Override
    public void createPopUpWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity
                .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When no inflater is returned, nothing is built and the popup is never shown.
        if (layoutInflater != null) {
            mPopupView = layoutInflater.inflate(R.layout.context_menu, null);
            mPopupWindow = new PopupWindow(mPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(mPopupView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.update();
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            // The adapter is created before initView so the RecyclerView binds to it and
            // fillAdapter has somewhere to put the menu.
            mAdapter = new ContextMenuAdapter(mActivity);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            startOpeningAnimation();
            initView();
            // Showing is posted rather than done at once, so it runs on a later pass of mView's
            // message queue.
            mView.post(new BottomPopUpRunnable(this));
        }
    }
}
