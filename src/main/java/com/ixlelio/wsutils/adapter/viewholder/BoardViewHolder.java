/*
 * Binds a Board item into a list row. The constructor looks up the title and icon views once.
 * onBindViewHolder then fills the title, and either starts a Picasso avatar download or falls back
 * to a tinted default icon. It also wires the row click, then sets the margins and tags the row
 * with the holder. The static forward methods give code outside the class access to the private
 * itemClick and loadDefaultIcon. onViewRecycled cancels any pending avatar request, so a late
 * download does not land in a row that now shows another board.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Board;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class BoardViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.w";
    private boolean mHasTopMargin;
    private AdapterClickListener mClickListener;

    private static final String AVATAR_URL = "https://cdn-apps.example/boardavatars/";
    private TextView mTitle;
    private ImageView mImage;

    public BoardViewHolder(View view, boolean hasTopMargin, AdapterClickListener clickListener) {
        super(view);
        mHasTopMargin = hasTopMargin;
        mClickListener = clickListener;
        mTitle = view.findViewById(WsUtilsViewIds.title);
        mImage = view.findViewById(WsUtilsViewIds.icon);
    }

    private void itemClick(int position, View view) {
        // With a null listener, row clicks do nothing instead of failing.
        if(mClickListener != null) {
            mClickListener.onItemClick(view, position);
        }
    }

    public static void forwardItemClick(BoardViewHolder holder, int position, View view) {
        holder.itemClick(position, view);
    }

    private void loadDefaultIcon() {
        // Skipped when the layout has no icon view, since findViewById returns null in that case.
        if(mImage != null) {
            ThemeColorUtils.setIconColor(mImage, R.drawable.icon_collage);
        }
    }

    public static void invokeLoadDefaultIcon(BoardViewHolder holder) {
        holder.loadDefaultIcon();
    }

    @Override
    public void onBindViewHolder(Object item, int pos) {
        try {
            Board board = (Board) item;
            // Clears the bitmap left from the board this recycled row showed before, so the old
            // avatar is not seen while the new one downloads.
            mImage.setImageBitmap(null);
            AppUtils.setText(mTitle, board.getDisplayName());
            // An empty avatar name means no download. A non-empty one is appended to the fixed
            // avatar base path, so "abc.png" is fetched from that path followed by abc.png.
            if(!board.getAvatar().isEmpty()) {
                Picasso.get().load(AVATAR_URL + board.getAvatar()).into(mImage, new RetryImageCallback(this));
            } else {
                loadDefaultIcon();
            }
            itemView.setOnClickListener(new QuadActionClickListener(this, pos, 0));
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so spacing is applied even when binding fails. The row's context
        // must be an Activity for the cast.
        FilterableAdapter.setMargin((Activity) itemView.getContext(), itemView, mHasTopMargin, pos, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        try {
            Picasso.get().cancelRequest(mImage);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
