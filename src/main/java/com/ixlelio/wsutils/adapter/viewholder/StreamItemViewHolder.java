/*
 * Binds a stream Content into a row with a rounded foreground image, a background image, a title
 * and a click listener. Both images are cleared first. The same image URL is then requested three
 * times: once rounded into the foreground, and twice into the background view, first as a resized
 * square and then blurred with an ImageLoadCallback2 given this holder. Static accessors expose
 * the activity, the background layout and the click listener to classes given this holder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import recycler.BaseViewHolder;

public final class StreamItemViewHolder extends BaseViewHolder {
    /**
     * The log tag is the class name android.app.Activity.
     */
    private static final String TAG = Activity.class.getName();

    private ImageView    mBackgroundImage;
    private ImageView    mImage;
    private TextView     mTitle;
    private TextView     mSubTitle;
    private RelativeLayout mBackground;

    private BaseWSActivity mActivity;
    private ItemActionListener2 mItemClickListener;

    private boolean mHasTopMargin;
    private int mTopMargin;

    public StreamItemViewHolder(View itemView, final BaseWSActivity activity, boolean hasTopMargin,
            int pTopMargin, final ItemActionListener2 itemClickListener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;
        mTopMargin = pTopMargin;

        mImage = itemView.findViewById(R.id.image);
        mBackgroundImage = itemView.findViewById(R.id.background_image);
        mBackground = itemView.findViewById(R.id.over_layout);
        mTitle = itemView.findViewById(R.id.content_title);
    }

    // Accessors used by the listener classes of this holder
    public static BaseWSActivity getActivity(StreamItemViewHolder holder) {
        return holder.mActivity;
    }

    public static RelativeLayout getBackground(StreamItemViewHolder holder) {
        return holder.mBackground;
    }

    public static ItemActionListener2 getItemClickListener(StreamItemViewHolder holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object data,  int position) {
        Content content = (Content) data;

        // Clearing both bitmaps first stops a recycled row from showing the previous item's images
        // while the new loads are pending.
        mImage.setImageBitmap(null);
        mBackgroundImage.setImageBitmap(null);

        // Only a NullPointerException is caught here; with a null content it is printed, binding
        // continues, and the image loads below then fail inside their own try and are logged.
        try {
            mTitle.setText(content.getTitle());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // getDimension returns pixels as a float, and the cast truncates, so 120.75 becomes 120.
        int listItemDimen = (int) mActivity.getResources()
            .getDimension(R.dimen.stream_list_item_height);

        try {
            // Corner radius 50 with margin 0, per the RoundedCornersTransformation constructor.
            RoundedCornersTransformation rounded = new RoundedCornersTransformation(50, 0);

            RequestCreator imageRequest = Picasso.get().load(content.getImage());
            imageRequest.transform(rounded);
            imageRequest.into(mImage, null);

            RequestCreator backgroundRequest = Picasso.get().load(content.getImage());
            // The plain background is resized to a square of the list item height, for example 120
            // by 120.
            backgroundRequest.resize(listItemDimen, listItemDimen);
            backgroundRequest.into(mBackgroundImage, null);

            RequestCreator blurredBackgroundRequest = Picasso.get().load(content.getImage());

            // Blur radius 20 with sampling 10, stronger than the blur used for post tiles; the
            // callback is attached only to this last request.
            BlurTransformation filter = new BlurTransformation(mActivity, 20, 10);

            blurredBackgroundRequest.transform(filter);
            blurredBackgroundRequest.into(mBackgroundImage, new ImageLoadCallback2(this));
        } catch(Exception ex) {
            Log.e(TAG, ex.toString());
        }

        // This overload also takes the explicit top margin stored from the constructor.
        FilterableAdapter.setMargin(mActivity, this.itemView, mHasTopMargin, position, mTopMargin, 1);

        // The listener captures both the content and the position of this bind.
        itemView.setOnClickListener(new ContentClickListener3(this, content, position));
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }
}
