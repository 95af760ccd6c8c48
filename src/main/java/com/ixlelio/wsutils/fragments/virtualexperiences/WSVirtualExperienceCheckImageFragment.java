/*
 * Previews a captured photo and posts it for a piece of content. newInstance takes the photo and
 * its content from DataStore by key, and onViewCreated sizes the image view to the photo's aspect
 * ratio. When the content has an image URL, that image is downloaded with Picasso and stamped onto
 * the bottom-left of the scaled photo; otherwise the photo is only scaled, and in both cases the
 * result replaces the image in the shared data object. The share button offers storing or storing
 * and sharing; both write the image as JPEG to the cache, upload it with the typed text,
 * optionally open a share chooser and then finish the activity with RESULT_OK.
 */
package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.MenuItemOptionListener;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTButtonInvers;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.core.content.res.ResourcesCompat;

import androidx.collection.ArrayMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WSVirtualExperienceCheckImageFragment extends WSBaseFragment {

    private EditText mEditText;
    private WSVirtualExperiencesCamFragment.VirtualExperienceImageData mExperienceData;

    protected GNTToolbar mToolbar;
    protected GNTButtonInvers shareButton;
    protected View uploadingView;
    private View mView;
    /**
     * Kept in a field because Picasso holds its targets only weakly, so a target with no other
     * reference could be collected before the download calls back.
     */
    private Target mOverlayTarget;

    public static WSVirtualExperienceCheckImageFragment newInstance(String datakey) {
        WSVirtualExperienceCheckImageFragment f = new WSVirtualExperienceCheckImageFragment();
        f.dataKey = datakey;
        // The data is looked up once, at creation; if the key has no entry this is null and
        // onViewCreated cancels the activity.
        f.mExperienceData = (WSVirtualExperiencesCamFragment.VirtualExperienceImageData) DataStore.getInstance().getData(f.dataKey);
        return f;
    }

    /*
     * Share
     */

    private void onSharePressed() {
        AppUtils.hideSoftKeyboard(mActivity, mEditText);

        DialogUtils.create2OptionsDialog(mActivity, mActivity.getString(StringResources.just_store_option), mActivity.getString(StringResources.store_and_share_option),
                mActivity.getString(StringResources.what_to_to_title), "",
                new MenuItemOptionListener() {
                    @Override
                    public void onOption1Click(androidx.appcompat.app.AlertDialog t_) {
                        t_.dismiss();
                        // The cache file is written before the upload because only a later share
                        // reads it; the upload itself sends the bitmap held in mExperienceData.
                        File file = storeImageToCacheDir();
                        uploadImage(file, false);

                    }

                    @Override
                    public void onOption2Click(androidx.appcompat.app.AlertDialog t_) {
                        t_.dismiss();
                        File file = storeImageToCacheDir();
                        uploadImage(file, true);
                    }

                }).show();
    }

    /**
     * Returns bmp1 unchanged when bmp2 is null; otherwise draws both onto a new bitmap the size of
     * bmp1.
     */
    public static Bitmap overlayBitmap(Bitmap bmp1, Bitmap bmp2){
        if(bmp2 != null) {
            float differenceWidth = 0;

            float w1 = bmp1.getWidth();
            float h1 = bmp1.getHeight();

            float w2 = bmp2.getWidth();
            float h2 = bmp2.getHeight();

            double newWidth;
            // A portrait base gets an overlay 80% of its width, a square or landscape base 50%.
            if(h1 > w1){
                newWidth = w1 * 0.8;
            } else {
                newWidth = w1 * 0.5;
            }

            // The overlay keeps its aspect ratio: on a 600x800 base, a 200x100 overlay becomes
            // 480x240.
            double newHeight = newWidth / w2 * h2;

            float startX = (float) (differenceWidth - 0.0);
            // Bottom-aligns the overlay at the left edge; in the 600x800 example it starts at y =
            // 800 - 240 = 560.
            float startY = (float) (h1 - newHeight - 0.0);


            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            Bitmap bmOverlay = Bitmap.createBitmap((int)w1, (int)h1, bmp1.getConfig());
            Canvas canvas = new Canvas(bmOverlay);

            Matrix matrix = new Matrix();

            canvas.drawBitmap(bmp1, matrix, paint);

            Bitmap resizedbm2 = Bitmap.createScaledBitmap(bmp2, (int)newWidth, (int)newHeight, false);

            canvas.drawBitmap(resizedbm2, startX , startY, paint);

            return bmOverlay;
        } else {
            return bmp1;
        }
    }

    private File storeImageToCacheDir() {
        Bitmap theImage = mExperienceData.getImage();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, compressed into memory first and then written
        // in one go.
        theImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        File file = CameraFiles.getFileFromCacheDir(mActivity, theImage, "filename");

        try {
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(stream.toByteArray());

        } catch (IOException e) {
            // On a write failure the trace is printed and the File object is still returned.
            e.printStackTrace();
        }

        return file;
    }

    private void shareImage(File file) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The authority is the package name plus ".provider", which has to match a FileProvider
        // declared in the app manifest for this call to succeed.
        Uri sharePictureUri  = FileProvider.getUriForFile(mActivity,
                mActivity.getPackageName() + ".provider", file);

        intent.putExtra(Intent.EXTRA_STREAM, sharePictureUri);

        Intent intentShareFile = Intent.createChooser(intent, "Share File");

        List<ResolveInfo> resInfoList =
                mActivity.getPackageManager().queryIntentActivities(intentShareFile, PackageManager.MATCH_DEFAULT_ONLY);

        // Each app that can handle the chooser gets read and write access to the content URI, so
        // the receiving app can open the file.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mActivity.grantUriPermission(packageName, sharePictureUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(intentShareFile);
    }

    /*
     * Upload
     */

    private void uploadImage(File file, boolean shareAfterwards) {
        uploadingView.setVisibility(View.VISIBLE);

        // No extra parameters are sent; the map stays empty.
        ArrayMap<String, String> params = new ArrayMap<>();

        WSAPI2.storeVirtualExperiencePost(mActivity, mExperienceData.getContent().getId(),
                mExperienceData.getImage(), mEditText.getText().toString(), params, new VolleyCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        // start share intent
                        if(shareAfterwards){
                            // The chooser is started before the activity finishes below.
                            shareImage(file);
                        }

                        // finish upload
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Hiding the loading view on error leaves the screen usable so the user
                        // can try again.
                        uploadingView.setVisibility(View.GONE);
                    }
                });
    }

    public void getBitmapFromURL(String src) {
        Picasso.get()
                .load(src)
                .into(mOverlayTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // The photo is scaled with the 800, 800 limits before the overlay is
                        // drawn, so the stored image is the scaled, stamped version.
                        Bitmap origBitmap = ImageScaler.scaleBitmap(mExperienceData.getImage(), 800, 800);
                        ImageView iV = mView.findViewById(WsUtilsViewIds.virtualExperienceImageView);

                        Bitmap experienceImage = WSVirtualExperienceCheckImageFragment.overlayBitmap(origBitmap, bitmap);
                        mExperienceData.setImage(experienceImage);
                        iV.setImageBitmap(mExperienceData.getImage());
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                        // On a failed download the photo is shown without scaling or overlay.
                        ImageView iV = mView.findViewById(WsUtilsViewIds.virtualExperienceImageView);
                        iV.setImageBitmap(mExperienceData.getImage());
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                        // do nothing
                    }
                });
    }

    public void onSharePressedClick(View v){
        onSharePressed();
    }

    public void onBackPressedClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity is finished as well, closing the whole screen rather than just this
        // fragment.
        super.onBackPressed();
        mActivity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_virtualexperience_checkimage, container, false);
        mEditText = mView.findViewById(WsUtilsViewIds.posttext);
        mToolbar = mView.findViewById(WsUtilsViewIds.virtualExperienceCheckToolbar);
        shareButton = mView.findViewById(WsUtilsViewIds.virtual_experience_share_button);
        uploadingView = mView.findViewById(WsUtilsViewIds.virtualExperienceLoadingView);

        ThemeColorUtils.hideStatusBar(mActivity);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mExperienceData != null) {
            ImageView iV = mView.findViewById(WsUtilsViewIds.virtualExperienceImageView);
            Bitmap imageBitmap = mExperienceData.getImage();
            int imageHeight = imageBitmap.getHeight();
            int imageWidth = imageBitmap.getWidth();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthPx = displaymetrics.widthPixels;

            ViewGroup.LayoutParams layoutparams = iV.getLayoutParams();
            // The height follows the photo's aspect ratio at full screen width: a 1080 px screen
            // and a 600x800 photo give 1080 × 800 / 600 = 1440.
            layoutparams.height = Math.round(widthPx * ((float) imageHeight / (float) imageWidth));
            iV.setLayoutParams(layoutparams);

            // An empty image URL means there is no overlay, so only the scaling step runs.
            if (!mExperienceData.getContent().getImage().equals("")) {
                getBitmapFromURL(mExperienceData.getContent().getImage());

            } else {
                Bitmap origBitmap = ImageScaler.scaleBitmap(mExperienceData.getImage(), 800, 800);
                mExperienceData.setImage(origBitmap);

                iV.setImageBitmap(mExperienceData.getImage());
            }

            AppUtils.showSoftKeyboard(mActivity, mEditText);

            if (mToolbar != null) {
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
                // The back icon is tinted black with SRC_ATOP, which keeps its shape but replaces
                // its colours.
                icon.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                mToolbar.setNavigationIcon(icon);
                mToolbar.setNavigationOnClickListener(this::onBackPressedClick);
            }

            shareButton.setOnClickListener(this::onSharePressedClick);
        } else {
            // Without data there is nothing to show, so the activity closes and reports
            // cancellation to its caller.
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
    }
}
