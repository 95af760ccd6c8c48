/*
 * Shows the signed-in user's profile and lets them edit it: first name, last name, screen name,
 * profile image and account deletion. onCreateView inflates the layout, binds the rows, gives them
 * click listeners and state backgrounds, then asks for a fresh copy of the user through setUser.
 * Edit screens in WSProfileActivity report back through onActivityResult, which reloads the names.
 * Deletion goes through a yes/no dialog, then User.deleteUser with a DeleteAccountCallback, which
 * calls forceClearUser to end the session and restart at WSWorldShaking. Static wrappers expose
 * private steps such as setUI, deleteUser and clearUser to the listener and callback classes built
 * with this fragment.
 */
package com.ixlelio.wsutils.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ChatCloseListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.FragmentClickDispatcher;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.ClickDispatcher2;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.ViewClickRouter;
import com.ixlelio.wsutils.ViewClickRouterSmall;
import com.ixlelio.wsutils.WSProfileActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import java.util.Date;
import cropper.CropResultParser;
import androidx.core.content.res.ResourcesCompat;
import androidx.collection.ArrayMap;

public class ProfileFragment extends WSBaseFragment {

    private static final String TAG = "com.ixlelio.wsutils.login.b0";
    private boolean isPushKeyEnabled = false;
    private boolean isEmailEnabled = false;
    private View mView;
    private static final String KEY_STATE_NOTIFICATIONS = "ws_notification_state_";
    private static final String KEY_STATE_EMAIL = "ws_email_state_";
    private LinearLayout mButtonUserImage;
    private LinearLayout mButtonScreeName;
    private LinearLayout mButtonFirstName;
    private LinearLayout mButtonLastName;
    private LinearLayout mButtonDelete;
    private ImageView mUserImage;
    private TextView mScreenName;
    private TextView mFirstName;
    private TextView mLastName;
    /**
     * Current user. While it is null, setUI leaves the text fields and the image untouched.
     */
    private User mMe;

    private View.OnClickListener mOnClickImageListener = new FragmentClickDispatcher(this, 5);

    private View.OnClickListener mOnClickDeleteListener = new ClickDispatcher2(this, 5);

    /**
     * Ends the session and restarts the app with WSWorldShaking as the root of a fresh task.
     * CLEAR_TASK together with NEW_TASK removes the old activities from the back stack, and finish
     * closes the current one. When the fragment has no activity, nothing happens at all, not even
     * the session clear.
     */
    private void clearUser() {

        WsSession session = WsSession.getInstance();

        if (mActivity != null) {

            session.clearSession();

            Intent intent = new Intent(mActivity, WSWorldShaking.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * Sends the delete request with an empty parameter map, and DeleteAccountCallback handles the
     * reply. Nothing is sent while the fragment has no context.
     */
    private void deleteUser() {

        if (getContext() != null) {
            User.deleteUser(getContext(), new ArrayMap(), new DeleteAccountCallback(this));
        }
    }

    private void editFirstName(View view) {

        WSProfileActivity.launchEditFirstName(mActivity);
    }

    private void editLastName(View view) {

        WSProfileActivity.launchEditLastName(mActivity);
    }

    private void editScreenName(View view) {

        WSProfileActivity.launchEditScreenName(mActivity);
    }

    private void handleCroppedImage(int resultCode, Intent data) {

        // image cropped
        CropResultParser.parse(data);
    }

    /**
     * Acts only while a session is active, so a signed-out user never sees the delete dialog.
     */
    private void handleDeleteClick(View view) {

        if (WsSession.getInstance().isSessionActive()) {
            showDeleteDialog();
        }
    }

    /**
     * Starts the square crop only for an active session; the result comes back to onActivityResult
     * under the crop request code.
     */
    private void handleImageClick(View view) {

        if (WsSession.getInstance().isSessionActive()) {
            crop.CropUtils.cropSquareImage(mActivity);
        }
    }

    /**
     * Builds a stateful background for the given view. The selected and pressed states show the
     * pressed drawable, and the enabled state shows profile_background tinted with the given
     * color. StateListDrawable uses the first entry whose states match, so the pressed entries
     * must stay ahead of the enabled one. Any failure, such as the resource not being a
     * GradientDrawable, is printed and leaves the old background in place.
     */
    private void setButtonBackground(View view, int color) {

        try {

            //get the button background resource
            GradientDrawable drawable =
                    (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.profile_background, null);

            if (drawable != null) {
                drawable.setColor(color);
            }

            StateListDrawable selectorFinal = new StateListDrawable();

            selectorFinal.addState(new int[]{android.R.attr.state_selected},
                    ResourcesCompat.getDrawable(getResources(), R.drawable.profile_background_pressed, null));
            selectorFinal.addState(new int[]{android.R.attr.state_pressed},
                    ResourcesCompat.getDrawable(getResources(), R.drawable.profile_background_pressed, null));
            selectorFinal.addState(new int[]{android.R.attr.state_enabled}, drawable);

            view.setBackground(selectorFinal);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Copies the names and screen name from mMe into the text fields and loads the profile image.
     * It then tints the camera icon and the three edit icons gray.
     */
    private void setUI() {

        if (mMe != null) {
            mFirstName.setText(mMe.getFirstName());
            mLastName.setText(mMe.getLastName());
            mScreenName.setText(mMe.getScreenname());

            String imageUrl = mMe.getProfileImage();
            // Adds the current milliseconds as a query value, so each call loads a distinct URL
            // and Picasso fetches the image again instead of showing a cached copy.
            imageUrl += "?tmp=" + String.valueOf(new Date().getTime());
            if (getContext() != null && !imageUrl.isEmpty()) {
                Picasso.get().load(imageUrl).into(mUserImage, null);
            }

        }

        ImageView icon;
        // The icons are found through mView, so this part runs only after onCreateView has
        // inflated it.
        if (getContext() != null && mView != null) {

            AppUtils.loadColorizedImage(getContext(), (ImageView) mView.findViewById(WsUtilsViewIds.icon_camera),
                    R.drawable.icon_camera, Color.GRAY);

            icon = (ImageView) mView.findViewById(WsUtilsViewIds.icon_edit_2);
            AppUtils.loadColorizedImage(getContext(), icon, R.drawable.ic_icon_edit, Color.GRAY);

            icon = (ImageView) mView.findViewById(WsUtilsViewIds.icon_edit_3);
            AppUtils.loadColorizedImage(getContext(), icon, R.drawable.ic_icon_edit, Color.GRAY);

            icon = (ImageView) mView.findViewById(WsUtilsViewIds.icon_edit_4);
            AppUtils.loadColorizedImage(getContext(), icon, R.drawable.ic_icon_edit, Color.GRAY);
        }
    }

    /**
     * Requests a reload of the user with return_posts set to false. UserLoadCallback handles the
     * result, and a thrown exception is only printed.
     */
    private void setUser() {

        try {
            ArrayMap requestParams = new ArrayMap();
            requestParams.put("return_posts", "false");
            User.reloadUser(mActivity, requestParams, new UserLoadCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a yes/no dialog whose title is the delete warning and whose body is chosen by
     * getPoliteText from the polite and plain warnings. TermsDialogClickListener receives the
     * button clicks.
     */
    private void showDeleteDialog() {

        if (mActivity != null) {

            DialogUtils.createYesNoDialog(mActivity,
                    mActivity.getString(StringResources.yes), mActivity.getString(StringResources.no),
                    mActivity.getString(StringResources.delete_account_warning_title),
                    AppUtils.getPoliteText(getContext(), StringResources.polite_delete_account_warning,
                            StringResources.delete_account_warning), new TermsDialogClickListener(this)).show();
        }
    }

    /**
     * Opens the store page for this app's own package name. If starting the intent fails, for
     * example because no app handles it, the exception is printed rather than thrown.
     */
    private void updateApp() {

        if (mActivity != null) {
            try {
                String url = "https://play.google.com/store/apps/details?id=" + mActivity.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                mActivity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the stored user again after an edit screen returns and refreshes only the three text
     * fields, not the image. The host activity is always notified, even when no context or user is
     * available.
     */
    private void updateUserNames() {

        if (getContext() != null) {
            mMe = User.getUser(getContext());
            if (mMe != null) {
                mFirstName.setText(mMe.getFirstName());
                mLastName.setText(mMe.getLastName());
                mScreenName.setText(mMe.getScreenname());
            }
        }

        if (mActivity != null) {
            mActivity.onFragmentActionCallback(9, "", null);
        }
    }

    /**
     * All three edit request codes share one refresh, and resultCode is not checked for them, so a
     * cancelled edit also reloads the names. Crop results go to handleCroppedImage, and every
     * other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case WSProfileActivity.EDIT_FIRST_NAME:
            case WSProfileActivity.EDIT_LAST_NAME:
            case WSProfileActivity.EDIT_SCREEN_NAME:

                updateUserNames();

                break;
            // result of the image crop activity
            case crop.CropUtils.CROP_IMAGE_REQUEST_CODE:
                handleCroppedImage(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public static void confirmDeleteUser(ProfileFragment fragment) {
        fragment.deleteUser();
    }

    public static void forceClearUser(ProfileFragment fragment) {
        fragment.clearUser();
    }

    public static ProfileFragment newInstance() {

        return new ProfileFragment();
    }

    public static void onDeleteClick(ProfileFragment fragment, View view) {
        fragment.handleDeleteClick(view);
    }

    public static void onFirstNameClick(ProfileFragment fragment, View view) {
        fragment.editFirstName(view);
    }

    public static void onImageClick(ProfileFragment fragment, View view) {
        fragment.handleImageClick(view);
    }

    public static void onLastNameClick(ProfileFragment fragment, View view) {
        fragment.editLastName(view);
    }

    public static void onScreenNameClick(ProfileFragment fragment, View view) {
        fragment.editScreenName(view);
    }

    public static void refreshUI(ProfileFragment fragment) {
        fragment.setUI();
    }

    public static void setMe(ProfileFragment fragment, User user) {
        fragment.mMe = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_profile, container, false);

        try {

            mButtonUserImage = (LinearLayout) mView.findViewById(WsUtilsViewIds.button_user_image);
            mUserImage = (ImageView) mView.findViewById(WsUtilsViewIds.user_image);

            mButtonScreeName = (LinearLayout) mView.findViewById(WsUtilsViewIds.button_screen_name);
            mScreenName = (TextView) mView.findViewById(WsUtilsViewIds.user_screen_name);

            mButtonFirstName = (LinearLayout) mView.findViewById(WsUtilsViewIds.button_first_name);
            mFirstName = (TextView) mView.findViewById(WsUtilsViewIds.user_first_name);

            mButtonLastName = (LinearLayout) mView.findViewById(WsUtilsViewIds.button_last_name);
            mLastName = (TextView) mView.findViewById(WsUtilsViewIds.user_last_name);

            mButtonDelete = (LinearLayout) mView.findViewById(WsUtilsViewIds.button_delete);

            // The image row is hidden, but it still gets a background and a listener below, so it
            // works if it is shown later.
            mButtonUserImage.setVisibility(View.GONE);

            mButtonFirstName.setOnClickListener(new ViewClickRouter(this, 6));

            mButtonLastName.setOnClickListener(new ChatCloseListener(this, 10));

            mButtonScreeName.setOnClickListener(new ViewClickRouterSmall(this, 3));

            // The delete row uses the error red, and every other row uses white.
            setButtonBackground(mButtonDelete, ResourcesCompat.getColor(getResources(), ColorResources.red_error_color, null));

            setButtonBackground(mButtonFirstName, Color.WHITE);
            setButtonBackground(mButtonLastName, Color.WHITE);
            setButtonBackground(mButtonScreeName, Color.WHITE);
            setButtonBackground(mButtonUserImage, Color.WHITE);

            mButtonDelete.setOnClickListener(mOnClickDeleteListener);

            mButtonUserImage.setOnClickListener(mOnClickImageListener);

            // The reload starts only after every view is bound.
            setUser();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return mView;
    }
}
