/*
 * Holds a timeline post row. The constructor caches the post image and link views and computes a
 * square size of half the screen width in pixels. Binding decodes the timeline object's JSON
 * payload into a Content with Gson and tags the row with this holder. Recycling restores
 * CENTER_CROP with an identity matrix so that a matrix from an earlier item does not carry over.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.TimelineObject;

import recycler.BaseViewHolder;

public final class TimelinePostViewHolder extends BaseViewHolder {

    private static final String TAG = "q3";

    public ImageView mImage;

    private Activity mActivity;

    private AdapterEventListener mItemClickListener;

    private boolean mHasTopMargin;

    private View mStripOverlay;

    private int mWidth;

    private int mHeight;

    private View mPostUrlContent;

    private TextView mPostUrlText;

    private TextView mPostUrlBase;

    public TimelinePostViewHolder(View itemView, Activity activity, boolean hasTopMargin, AdapterEventListener onItemClickListener) {
        super(itemView);

        mActivity = activity;
        mItemClickListener = onItemClickListener;
        mHasTopMargin = hasTopMargin;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division rounds down: a screen 1081 pixels wide gives 540 for both width and
        // height.
        mWidth = metrics.widthPixels /2;
        mHeight = mWidth;

        mImage = itemView.findViewById(WsUtilsViewIds.post_image);
        mPostUrlContent = itemView.findViewById(WsUtilsViewIds.post_url_content);
        mPostUrlText = itemView.findViewById(WsUtilsViewIds.post_url_text);
        mPostUrlBase = itemView.findViewById(WsUtilsViewIds.post_url_base);

        mStripOverlay = itemView.findViewById(WsUtilsViewIds.stripe_overlay);
    }

    @Override
    public void onBindViewHolder(Object data, final int position) {

        TimelineObject timelineObject = (TimelineObject) data;
        // Gson throws JsonSyntaxException on malformed JSON. Nothing here catches it, so it
        // reaches whoever called the bind.
        Content post = new Gson().fromJson(timelineObject.getObject(), Content.class);

        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mImage.getImageMatrix();
        matrix.reset();
        mImage.setImageMatrix(matrix);
    }
}
