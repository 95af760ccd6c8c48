/*
 * Binds a post into a square tile. The Content comes either parsed from a TimelineObject's JSON
 * with Gson or directly from the data. The main image is loaded twice, first sized through
 * AppUtils and then blurred through Picasso, each with a center-crop callback given this holder.
 * Like and follow counts and icons are filled from the Content, and both buttons get listener
 * objects carrying the bind position. The holder is stored as the row's tag, the margin is set,
 * and on recycle the main image's scale type and matrix are reset.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import recycler.BaseViewHolder;

public final class PostViewHolder4 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.l4";

    /**
     * Public, unlike the other views, so classes handed this holder can reach the main image
     * directly.
     */
    public ImageView mImage;
    private ImageView mPersonImage;

    private View mLikeButton;
    private View mFollowButton;

    private ImageView mLikeIcon;
    private TextView  mLikeText;
    private ImageView mFollowIcon;
    private TextView  mFollowText;

    private BaseWSActivity mActivity;
    private AdapterEventListener mListener;

    /**
     * Half the screen width, with mHeight equal to it, so a 1080-pixel display gives a 540 by 540
     * tile size.
     */
    private int mWidth;
    private int mHeight;

    private boolean mHasTopMargin;

    public PostViewHolder4(View itemView, BaseWSActivity activity, boolean hasTopMargin,
            AdapterEventListener listener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mListener = listener;

        mImage = itemView.findViewById(R.id.post_image);
        mPersonImage = itemView.findViewById(R.id.persion_image);
        mLikeButton = itemView.findViewById(R.id.like_button);
        mFollowButton = itemView.findViewById(R.id.follow_button);
        mLikeIcon = itemView.findViewById(R.id.like_icon);
        mLikeText = itemView.findViewById(R.id.num_likes);
        mFollowIcon = itemView.findViewById(R.id.follow_icon);
        mFollowText = itemView.findViewById(R.id.follow_text);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager()
            .getDefaultDisplay()
            .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        mWidth = width / 2;
        mHeight = mWidth;
    }

    // Accessor used by the listener classes of this holder
    public static AdapterEventListener getListener(PostViewHolder4 holder) {
        // Exposes the adapter event listener to the like and follow listener classes, which
        // receive only this holder.
        return holder.mListener;
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        // A TimelineObject whose JSON does not map onto Content produces a Content with default
        // field values rather than an error, since Gson fills only the fields it finds.
        Content content;
        // Timeline entries carry the Content as a JSON object, so it is parsed here; any other
        // data must already be a Content.
        if( data instanceof TimelineObject ) {
            TimelineObject timelineObject = (TimelineObject) data;
            JsonObject jsonString = timelineObject.getObject();
            content = new Gson().fromJson( jsonString, Content.class );
        }else{
            content = (Content) data;
        }
        // Requests a quarter of the screen width in each dimension, so a 1080 display gives
        // 270x270, with a null-safe center-crop callback.
        AppUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage(), mWidth/2, mWidth/2, new CenterCropCallbackNullSafe(this));

        RequestCreator requestCreator = Picasso.get().load(content.getImage());

        // Blur radius 10 and sampling factor 5, per the BlurTransformation constructor; the
        // blurred result goes into the same main image view.
        BlurTransformation filter = new BlurTransformation(mActivity, 10, 5);

        requestCreator.transform(filter);
        requestCreator.into(mImage, new CenterCropCallback(this));


        mLikeText.setText(
            String.format(mActivity.getString(R.string.num_likes), content.getNum_likes()));

        mFollowText.setText(String.format(mActivity.getString(R.string.num_follows), content.getNum_follows()));

        // isLiked returns an int, and only the value 1 shows the solid star; any other value shows
        // the outline star.
        mLikeIcon.setImageResource(content.isLiked() == 1 ?
            R.drawable.ic_icon_star_solid :
            R.drawable.icon_star);

        mFollowIcon.setImageResource(content.isFollowing() ?
            R.drawable.ic_icon_person_following :
            R.drawable.icon_person_follow);

        // The person image is loaded from the same image URL as the post, with no callback.
        Picasso.get()
            .load(content.getImage())
            .into(mPersonImage, null);

        // New listeners are built on each bind so like and follow clicks report the current
        // position.
        mLikeButton.setOnClickListener(new ActionClickListener3(this, position));
        mFollowButton.setOnClickListener(new ActionClickListener4(this, position));

        itemView.setTag(this);

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
    }

    @Override
    public void onViewRecycled() {
        // Restores center-crop and an identity matrix so a recycled tile does not keep a transform
        // set while showing an earlier post.
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mImage.getImageMatrix();
        matrix.reset();
        mImage.setImageMatrix(matrix);
    }
}
