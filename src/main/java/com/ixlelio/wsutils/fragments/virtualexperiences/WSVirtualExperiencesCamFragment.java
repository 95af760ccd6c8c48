/*
 * Shows a live camera preview with a capture button and passes each captured picture on to a
 * follow-up data screen. The content comes from DataStore in newInstance, the views are found in
 * onCreateView, and onViewCreated binds the camera to the view lifecycle and sets up the capture
 * listener and toolbar. A tap calls takePicture, and onPictureTaken decodes the picture through
 * BitmapPictureHandler. The bitmap, the content and camera id 0 go into a
 * VirtualExperienceImageData, which is launched as a data fragment with request code 88.
 * checkLauncher then copies an OK or CANCELED result to the hosting activity and finishes it, so
 * the outcome reaches whoever opened this screen.
 */
package com.ixlelio.wsutils.fragments.virtualexperiences;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

public class WSVirtualExperiencesCamFragment extends WSBaseFragment {
    private static final String TAG = WSVirtualExperiencesCamFragment.class.getCanonicalName();
    protected Content mContent;
    protected String dataKey;
    protected View mView;
    protected View mLayoutCameraAction;
    protected ImageView mCaptureButton;
    protected CameraView camera;
    protected GNTToolbar mToolbar;

    /**
     * The content is looked up once here from DataStore by key; if the key has no entry, as after
     * recreation, onCreate closes the screen.
     */
    public static WSVirtualExperiencesCamFragment newInstance(String key){
        WSVirtualExperiencesCamFragment fragment = new WSVirtualExperiencesCamFragment();
        fragment.dataKey = key;
        fragment.mContent = (Content) DataStore.getInstance().getData(fragment.dataKey);
        return fragment;
    }

    /**
     * After the base handling, the whole hosting activity is finished rather than only this
     * fragment being popped, so back leaves the camera screen entirely. The toolbar's navigation
     * icon also routes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mActivity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContent == null) {
            mActivity.finish();
            return;
        }
        // Orientation is unlocked only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mLayoutCameraAction first holds the inflated root, which is copied into mView before the
        // field is reassigned to the inner interaction layout. Swapping these two steps would lose
        // the root and return the wrong view.
        mLayoutCameraAction = inflater.inflate(R.layout.fragment_virtualexperience_cam, container, false);
        mView = mLayoutCameraAction;
        mLayoutCameraAction = mLayoutCameraAction.findViewById(WsUtilsViewIds.layout_camera_interaction);
        mCaptureButton = mView.findViewById(WsUtilsViewIds.capture_button);
        camera = mView.findViewById(WsUtilsViewIds.camera);
        mToolbar = mView.findViewById(WsUtilsViewIds.virtualExperienceToolbar);
        ThemeColorUtils.hideStatusBar(mActivity);

        return  mView;
    }

    /**
     * Kept as a field so the same listener instance is attached to the capture button in
     * onViewCreated.
     */
    protected View.OnClickListener mOnCaptureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Schedules the capture on the camera engine once it is bound
            camera.takePicture();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tying the CameraView to the view lifecycle owner lets the library open and close the
        // camera as the fragment's view starts and stops, so no manual open or close calls are
        // needed.
        camera.setLifecycleOwner(getViewLifecycleOwner());

        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {

                // Runs with the decoded bitmap and uses camera id 0 for every picture, whichever
                // lens took it.
                BitmapPictureHandler handler = new BitmapPictureHandler(bitmap -> {
                    VirtualExperienceImageData imageData = new VirtualExperienceImageData(bitmap ,
                            mContent, 0);
                    WSFragmentActivity.launchDataFragment("virtualexperiencedata_",
                            imageData, 88, checkLauncher, mActivity);
                });

                // The picture bytes are decoded to a bitmap on the camera worker thread and
                // delivered on this thread; formats other than JPEG and DNG throw here, inside the
                // camera callback.
                result.toBitmap(handler::deliverBitmap);
            }
        });
        mCaptureButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_produce, null));
        mCaptureButton.setOnClickListener(mOnCaptureClickListener);
        if(mToolbar != null) {
            Drawable toolbarIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
            mToolbar.setNavigationIcon(toolbarIcon);
            mToolbar.setNavigationOnClickListener(view1 -> onBackPressed());
        }
        // One second after the view is created, the capture controls are moved to the top of their
        // parent's drawing order on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> mLayoutCameraAction.bringToFront(), 1000);
    }

    /**
     * Carries a captured picture to the data screen together with its content and camera id. Only
     * the image can be replaced after construction.
     */
    public static class VirtualExperienceImageData{
        private Content mContent;
        private Bitmap mImage;
        private int mCameraId;

        public VirtualExperienceImageData(Bitmap image, Content mContent, int cameraId){
            this.mImage = image;
            this.mContent = mContent;
            this.mCameraId = cameraId;
        }

        public int getCameraId() {
            return mCameraId;
        }

        public Content getContent() {
            return mContent;
        }

        public Bitmap getImage() {
            return mImage;
        }

        public void setImage(Bitmap image) {
            this.mImage = image;
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is created. Any result code other than CANCELED or OK leaves this screen open
     * and sets no result.
     */
    ActivityResultLauncher checkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }else if (result.getResultCode() == Activity.RESULT_OK){
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    });
}
