/*
 * Recycler adapter for an upload queue that picks a text, picture or video row layout from each
 * UploadItem's type string. Each holder gets the activity, the top-margin flag and the
 * UploadQueueClickListener. That listener must be set through setOnClickListener before rows are
 * built. Items with any other type get the -1 fallback and an empty holder.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ReloadViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.UploadViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.UploadViewHolder2;

import java.util.ArrayList;

import recycler.BaseViewHolder;
import model.UploadItem;

public final class UploadQueueAdapter extends FilterableAdapter {

  private static final String TAG = "com.ixlelio.wsutils.adapter.f1";
  protected UploadQueueClickListener mOnItemClickListener;
  /**
   * Public action codes that share values with the private view-type codes below but are separate
   * from them.
   */
  public static final int ACTION_TXT = 0;
  public static final int ACTION_PIC = 1;
  public static final int ACTION_VID = 2;
  private static final int TXT = 0;
  private static final int PIC = 1;
  private static final int VID = 2;
  private boolean mHasTopMargin;
  /**
   * Returned for unrecognised item types; -1 has no case in onCreateViewHolder, so those rows get
   * an EmptyViewHolder.
   */
  private int mViewType = -1;
  private AppCompatActivity mActivity;
  private RootSettings mSettings;

  public UploadQueueAdapter(AppCompatActivity activity) {
    mObjects = new ArrayList<>();
    mActivity = activity;

  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case TXT:
        View view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_queue_item_txt, parent, false);
        return new ReloadViewHolder(view, mActivity, mHasTopMargin, mOnItemClickListener);
      case PIC:
        view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_queue_item_pic, parent, false);
        return new UploadViewHolder(view, mActivity, mHasTopMargin, mOnItemClickListener);
      case VID:
        view =
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_queue_item_vid, parent, false);
        return new UploadViewHolder2(view, mActivity, mHasTopMargin, mOnItemClickListener);
      default:
        return new EmptyViewHolder(new View(mActivity));
    }
  }

  @Override
  public ArrayList<Object> filterData(String query) {
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    // Every item must be an UploadItem, or this cast throws ClassCastException.
    UploadItem uploadItem = (UploadItem) mObjects.get(position);
    switch (uploadItem.getType()) {
      case "TXT":
        return TXT;
      case "VID":
        return VID;
      case "PIC":
        return PIC;
    }


    // For example, an item of type "DOC" matches no case, so it gets -1 and a blank view.
    return mViewType;
  }

  /**
   * Holders copy the listener when they are created, so set it before the list is first shown.
   */
  public void setOnClickListener(UploadQueueClickListener listener) {
    mOnItemClickListener = listener;
  }
}
