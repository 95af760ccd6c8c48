/*
 * A fragment that shows the signed-in user's profile: screen name, picture, a blurred copy of the
 * picture as background, and buttons that open profile editing or square image cropping. onCreate
 * reads the shared settings, and onCreateView binds the views. It fills them only when a session
 * is active and a stored user exists, and that user becomes mMe. updateUser reloads the user from
 * the server and redraws it through updateUI. QRSetupTask works apart from the fragment's own
 * views. It renders a QR code off the main thread and puts it into views of the host activity.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.wsutils.WSProfileActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import cropper.CropResultParser;
import crop.CropUtils;
import androidx.collection.ArrayMap;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.lang.ref.WeakReference;
import java.util.Date;

public class WSUserProfile extends WSBaseFragment {
	
	private static final int QR_CODE_SIZE = 200;
	private static final String TAG = WSUserProfile.class.getName();
	/**
	 * This is static so the background QR rendering can read it. Each onCreateView with settings
	 * overwrites it with the accent color, so it holds the last value set by any instance.
	 */
	private static int COLOR_QR_INFO = Color.BLACK;
	private ImageView mBackgroundImage;
	private ImageView mQRCode;
	private ImageView mUserImage;
	private GNTButton mButtonEditUser;
	private GNTButton mButtonEditUserImage;
	private ProgressBar mProgressBar;
	private TextView mScreenName;
	private User mMe;
	private View mQRView;
	private DefaultSettings mSettings;
	
	public WSUserProfile() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result of the image crop activity
			case 203:
				handleCroppedImage(resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Starts square image cropping on the host activity.
	 */
	static void handleCropImageClick(final WSUserProfile wsUserProfile, View v) {
		CropUtils.cropSquareImage(wsUserProfile.mActivity);
	}
	
	/**
	 * Passes the returned intent to CropResultParser without checking resultCode.
	 */
	public void handleCroppedImage(int resultCode, Intent data) {
		CropResultParser.parse(data);
	}
	
	public static WSUserProfile newInstance() {
		return new WSUserProfile();
	}
	
	/**
	 * Looks the view up in the activity, not in the fragment's view. The context must be an
	 * Activity whose current layout holds the QR view; a failed cast or lookup is only printed.
	 */
	private static void setQRCodeBitmap(Context context, Bitmap bitmap) {
		try {
			((ImageView) ((Activity) context).findViewById(WsUtilsViewIds.qr_code)).setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Encodes the package name + "/wsi/" + uuid as a 200x200 QR matrix and copies it to a bitmap
	 * pixel by pixel. Because this runs on a background thread, the bitmap is handed to the UI
	 * thread. A null context does nothing, and encoding errors are only printed.
	 */
	private static void setupQRCodeWriter(Context context, String uuid) {
		if (context != null) {
			try {
				MultiFormatWriter writer = new MultiFormatWriter();
				
				final String qrCodeData = context.getPackageName() + "/wsi/" + uuid;
				final BitMatrix bitMatrix = writer.encode(qrCodeData, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
				final int WHITE = 0xFFFFFFFF;
				int width = bitMatrix.getWidth();
				int height = bitMatrix.getHeight();
				
				// RGB_565 stores no alpha, so any transparency in the QR color is dropped.
				Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						// Set modules take the QR color and unset ones white; both the matrix and
						// the bitmap are indexed column first.
						bmp.setPixel(x, y, bitMatrix.get(x, y) ? COLOR_QR_INFO : WHITE);
					}
				}
				((Activity) context).runOnUiThread(() -> setQRCodeBitmap(context, bmp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the uuid as the first execute argument and builds the QR code in the background.
	 * Afterwards it hides the loading views and shows the QR view or hides it.
	 */
	public static class QRSetupTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * A weak reference, so the task does not keep the activity alive; once the activity is
		 * collected, get() returns null and setupQRCodeWriter skips it.
		 */
		private WeakReference<BaseWSActivity> mActivity;
		
		public QRSetupTask(BaseWSActivity t) {
			mActivity = new WeakReference<>(t);
		}
		
		@Override
		public Boolean doInBackground(String... params) {
			try {
				String uuid = params[0];
				setupQRCodeWriter(mActivity.get(), uuid);
				// This returns true even when setupQRCodeWriter failed, because that method
				// catches its own exceptions; only a missing uuid argument yields false.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		public void onPostExecute(Boolean success) {
			try {
				// If the activity is gone, get() returns null and the exception that follows is
				// caught.
				mActivity.get().findViewById(WsUtilsViewIds.loading_wheel).setVisibility(View.GONE);
				mActivity.get().findViewById(WsUtilsViewIds.loading_message).setVisibility(View.GONE);
				if (success) {
					mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.VISIBLE);
				} else {
					mActivity.get().findViewById(WsUtilsViewIds.qr_code).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(success);
		}
	}
	
	private static void loadUserImage(WSUserProfile wsUserProfile) {
		// This needs mMe set; it is only posted from onCreateView after mMe was loaded.
		Picasso.get().load(wsUserProfile.mMe.getProfileImage()).into(wsUserProfile.mUserImage, null);
	}
	
	private void updateUI() {
		if (mMe != null) {
			if (mUserImage != null) {
				// Timestamp query parameter forces a fresh download of the image
				Picasso.get()
						.load(mMe.getProfileImage() + "?tmp=" + String.valueOf(new Date().getTime()))
						.into(mUserImage, null);
			}
			if (mScreenName != null) {
				AppUtils.setText(mScreenName, mMe.getScreenname());
			}
		}
	}
	
	/**
	 * Shows the progress bar while the profile screen opens; onResume hides it when this fragment
	 * comes back.
	 */
	static void handleEditProfileClick(WSUserProfile wsUserProfile, View v) {
		if (wsUserProfile.mProgressBar != null) {
			wsUserProfile.mProgressBar.setVisibility(View.VISIBLE);
		}
		WSProfileActivity.launchProfile(wsUserProfile.mActivity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = DefaultSettings.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
		try {
			if (mSettings != null) {
				COLOR_QR_INFO = mSettings.getSettings().getStyle().getColors().getAccent_color();
			}
			mQRView = rootView.findViewById(WsUtilsViewIds.qr_view);
			mQRCode = rootView.findViewById(WsUtilsViewIds.qr_code);
			mUserImage = rootView.findViewById(WsUtilsViewIds.user_image);
			mBackgroundImage = rootView.findViewById(WsUtilsViewIds.background_image);
			mScreenName = rootView.findViewById(WsUtilsViewIds.screen_name);
			ThemeColorUtils.setTitleTextColor(mScreenName);
			mButtonEditUser = rootView.findViewById(WsUtilsViewIds.edit_user_data_button);
			mButtonEditUserImage = rootView.findViewById(WsUtilsViewIds.edit_user_image_button);
			WsSession session = WsSession.getInstance();
			// Assigns mMe as a side effect. Without an active session or a stored user, the views
			// stay unfilled and neither button gets a listener.
			if (session != null && session.isSessionActive() && (mMe = User.getUser(getContext())) != null) {
				mButtonEditUser.setOnClickListener(v -> handleEditProfileClick(this, v));
				mButtonEditUserImage.setOnClickListener(v -> handleCropImageClick(this, v));
				mScreenName.setText(mMe.getScreenname());
				// The same params object goes to both the background and the picture container, so
				// both get full width and half height. For example, 1080x1920 gives 1080x960.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(WsUtilsViewIds.background).getLayoutParams();
				layoutParams.width = mWidth;
				layoutParams.height = mHeight / 2;
				rootView.findViewById(WsUtilsViewIds.background).setLayoutParams(layoutParams);
				rootView.findViewById(WsUtilsViewIds.user_image_container).setLayoutParams(layoutParams);
				// USER IMAGE
				if (!(mMe.getProfileImage().isEmpty())) {
					// Posted, so the picture loads on a later pass of the view's message queue,
					// after the new layout params were set.
					rootView.findViewById(WsUtilsViewIds.user_image_container).post(() -> loadUserImage(this));
					
					// BACKGROUND BLUR
					if (getContext() != null) {
						final RequestCreator requestCreator = Picasso.get().load(mMe.getProfileImage());
						// Blur radius 5 with sampling 2, applied only to the background copy.
						requestCreator.transform(new BlurTransformation(getContext(), 5, 2));
						requestCreator.into(mBackgroundImage, null);
					}
					
				}
			}
			// Bound whether or not a user is shown, so onResume and handleEditProfileClick can use
			// it; it stays null if an earlier step threw.
			mProgressBar = rootView.findViewById(WsUtilsViewIds.progress_bar);
			mProgressBar.setIndeterminate(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reloads the user with return_posts set to false. On success it stores and redraws the user
	 * and sends it to the host activity with action code 9; on error it redraws the current user.
	 * Without a host activity nothing is requested.
	 */
	public void updateUser() {
		ArrayMap<String, String> postParams = new ArrayMap<>();
		postParams.put("return_posts", "false");
		if (mActivity != null) {
			ThrowableCallback<User> callback = new ThrowableCallback<User>() {
				@Override
				public void onSuccess(User response) {
					if (response != null) {
						setMe(WSUserProfile.this, response);
						refreshUI(WSUserProfile.this);
						mActivity.onFragmentActionCallback(9, "", response);
					}
				}
				
				@Override
				public void onError(Throwable t) {
					refreshUI(WSUserProfile.this);
				}
			};
			User.reloadUser(mActivity, postParams, callback);
		}
	}
	
	/**
	 * These static accessors let ProfileCallback, which only holds the fragment, read and write
	 * its private user and image view.
	 */
	public static User getMe(WSUserProfile wsUserProfile) {
		return wsUserProfile.mMe;
	}
	
	public static void setMe(WSUserProfile wsUserProfile, User user) {
		wsUserProfile.mMe = user;
	}
	
	public static void refreshUI(WSUserProfile wsUserProfile) {
		wsUserProfile.updateUI();
	}
	
	public static ImageView getUserImage(WSUserProfile wsUserProfile) {
		return wsUserProfile.mUserImage;
	}
}
