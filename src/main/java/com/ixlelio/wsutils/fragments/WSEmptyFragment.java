/*
 * Shows a placeholder layout with the app's icon, loaded by Picasso with rounded corners. The icon
 * URL from DefaultSettings is used when it is non-empty; otherwise the bundled app image is shown.
 * Unlike the other fragments here, the view is inflated anew on every onCreateView call.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class WSEmptyFragment extends WSBaseFragment {

    private static final String TAG = WSEmptyFragment.class.getName();

    private DefaultSettings mSettings;

    public static WSEmptyFragment newInstance(){
        return new WSEmptyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_empty, container, false);

        try {

            ImageView icon = view.findViewById(WsUtilsViewIds.app_image);

            // A null settings instance and an empty icon string both fall back to the bundled
            // drawable.
            if (mSettings != null && !mSettings.getAppIcon().isEmpty()) {
                RequestCreator creator = Picasso.get().load(mSettings.getAppIcon());
                // Corner radius 50 px with no margin, the same as in the fallback branch.
                creator.transform(new RoundedCornersTransformation(50, 0));
                creator.into(icon);
            }
            else {
                RequestCreator creator = Picasso.get().load(R.drawable.app_image);
                creator.transform(new RoundedCornersTransformation(50, 0));
                creator.into(icon);
            }

        }
        catch (Exception e){
            // Any failure while loading is only printed, and the inflated view is still returned.
            e.printStackTrace();
        }

        return view;
    }

}
