/*
 * Shows one content item's image in a zoomable PhotoView. The item arrives either as a ready
 * Content object or as an ID. Both factories also store it in the arguments, as Gson JSON under
 * "content" or as the raw ID under "content_id", so onCreate can restore it after recreation.
 * onCreateView inflates once and calls getContent, which fetches the item through WsApi when only
 * the ID is held. loadImage then hands the image URL to Picasso, and the zoom limits are set only
 * after Picasso reports success.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.collection.ArrayMap;

public class WSImageFragment extends WSBaseFragment {

    private static final String TAG = WSImageFragment.class.getName();

    /**
     * Set by the object factory or restored in onCreate; when still null, getContent fetches the
     * item using mContentID.
     */
    private Content mContent;
    private String mContentID;
    private boolean mHasTopMargin;

    /**
     * Cached root view: onCreateView inflates and loads only on the first call and returns this
     * same view afterwards.
     */
    private View mView;
    private PhotoView mImageView;
    private DefaultSettings mSettings;

    /**
     * The Content is also kept in the arguments, so it survives the fragment being recreated by
     * the system.
     */
    public static WSImageFragment newInstance(Content content, boolean hasTopMargin){
        WSImageFragment instance = new WSImageFragment();
        instance.setContent(content);
        instance.setHasTopMargin(hasTopMargin);
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(content));
        instance.setArguments(args);
        return instance;
    }

    public static WSImageFragment newInstance(String contentID, boolean hasTopMargin){
        WSImageFragment instance = new WSImageFragment();
        instance.setHasTopMargin(hasTopMargin);
        instance.setContentID(contentID);
        Bundle args = new Bundle();
        args.putString("content_id", contentID);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no object was set directly, as after recreation. For an ID-built
        // fragment the "content" key is absent and Gson returns null for a null string, so
        // mContent stays null and the ID path is taken.
        if (mContent == null && getArguments() != null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
            mContentID = getArguments().getString("content_id");
        }
        mSettings = DefaultSettings.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mView == null){
            try {
                mView = inflater.inflate(R.layout.fragment_image_view, null);

                mImageView = mView.findViewById(WsUtilsViewIds.image);
                // The cast requires the image's parent in fragment_image_view to be a
                // LinearLayout. The margin value comes from the shared settings for the current
                // activity.
                if(mHasTopMargin && mSettings != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                    params.topMargin = mSettings.getTopMargin(getActivity());
                    mImageView.setLayoutParams(params);
                }
                getContent();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return mView;
    }

    private void getContent(){
        try {
            // A successful fetch stores the response in mContent, so later calls skip the request.
            // An error is only logged and the image stays empty.
            if(mContent == null) {
                ArrayMap<String, String> params = new ArrayMap<>();
                params.put("id", mContentID);
                WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;

                        loadImage();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if(error != null){
                            Logger.error(TAG, error);
                        }
                    }
                });
            }else{
                loadImage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadImage(){
        // getImage() must not return null here, because isEmpty() is called on it; an empty URL
        // skips loading.
        if(mContent != null && !mContent.getImage().isEmpty()) {
            Picasso.get().load(mContent.getImage()).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    setPhotoViewSettings();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void setPhotoViewSettings() {
        // Sets a zoom range of 1x to 3x with 2x as the middle step, applied from the Picasso
        // success callback once the image is in the view.
        mImageView.setMinimumScale(1.0f);
        mImageView.setMediumScale(2.0f);
        mImageView.setMaximumScale(3.0f);
    }

    public void setContent(Content mContent) {
        this.mContent = mContent;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }
}
