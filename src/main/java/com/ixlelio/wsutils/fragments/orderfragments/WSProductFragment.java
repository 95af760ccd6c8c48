/*
 * Shows one product's image, blurred backdrop, title, subtitle, price and description, with an
 * order button. newInstance passes the content and the order date and time window through setters,
 * not arguments, so they live only in this instance. onCreateView wires the views and copies the
 * date and times into the Content, and onStart fills them in. Ordering first checks the session:
 * an active session opens OrderSizePopup, an inactive one or a missing session opens the login
 * screen. The popup is dismissed when the fragment is destroyed or back is pressed.
 */
package com.ixlelio.wsutils.fragments.orderfragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.popups.OrderSizePopup;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Fragment that displays a wsProduct by its selected detailed view.
 */
public class WSProductFragment extends WSBaseFragment {

    private static final String TAG = WSProductFragment.class.getName();

    private View mView;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mPrice;
    private TextView mDescription;
    private ImageView mImage;
    private ImageView mBackgroundImage;
    private Button mOrderButton;
    private Content mContent;
    private OrderSizePopup mPopup;
    /**
     * These three strings are copied into mContent in onCreateView and passed again to the popup
     * when ordering.
     */
    private String mOrderDate;
    private String mStartTime;
    private String mEndTime;

    public WSProductFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * No arguments bundle is set, so after system recreation these fields are null and initUI
     * falls into its error path.
     */
    public static WSProductFragment newInstance(Content content, String orderDate, String startTime, String endTime) {
        WSProductFragment fragment = new WSProductFragment();
        fragment.setContent(content);
        fragment.setOrderDate(orderDate);
        fragment.setStartTime(startTime);
        fragment.setEndTime(endTime);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_product, container, false);
        try {
            RelativeLayout mOverlay = mView.findViewById(WsUtilsViewIds.overlay);
            mOverlay.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null));

            GNTScrollView mScrollview = mView.findViewById(WsUtilsViewIds.scrollview);
            // Color 0 is fully transparent, letting the blurred background image show through the
            // scroll area.
            mScrollview.setBackgroundColor(0);
            mImage = mView.findViewById(WsUtilsViewIds.content_image);
            mBackgroundImage = mView.findViewById(WsUtilsViewIds.background_image);
            mTitle = mView.findViewById(WsUtilsViewIds.content_title);
            mSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
            mPrice = mView.findViewById(WsUtilsViewIds.content_price);
            mDescription = mView.findViewById(WsUtilsViewIds.content_content);
            mOrderButton = mView.findViewById(WsUtilsViewIds.button_order);
            mOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order();
                }
            });

            if (mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setTitle("");
            }

            // Copies the chosen date and time window onto the content so it carries them into the
            // popup.
            if (mContent != null) {
                mContent.setOrderDate(mOrderDate);
                mContent.setStartTime(mStartTime);
                mContent.setEndTime(mEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initUI();
    }

    /**
     * Any exception here, including a null mContent or null price, is caught, shows an error toast
     * and finishes the host activity.
     */
    private void initUI() {
        try {
            String imagePath = mContent.getImage();
            if (imagePath != null && !imagePath.isEmpty()) {
                if (getContext() != null) {
                    // Only load failures matter: the foreground image is hidden so no broken
                    // placeholder remains.
                    Picasso.get().load(imagePath).into(mImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            if (mImage != null) {
                                mImage.setVisibility(View.GONE);
                            }
                        }
                    });

                    // The background view gets an unblurred load first, then a second request for
                    // the same view applies a blur with radius 5 and sampling 5.
                    Picasso.get().load(imagePath).into(mBackgroundImage, null);

                    RequestCreator requestCreator = Picasso.get().load(imagePath);
                    requestCreator.transform(new BlurTransformation(getContext(), 5, 5));
                    requestCreator.into(mBackgroundImage, null);

                    if (mView != null) {
                        mView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With no image path, only the foreground image is hidden and the background is
                // left as the layout sets it.
                mImage.setVisibility(View.GONE);
            }

            Drawable d = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            // MULTIPLY darkens the button drawable by the semi-transparent black filter color.
            d.setColorFilter(mActivity.getResources().getColor(ColorResources.BlackTransparent), PorterDuff.Mode.MULTIPLY);
            mOrderButton.setBackground(d);

            // An empty price string hides the price; otherwise it is shown as "<price> <euro
            // sign>".
            if (mContent.getPrice().isEmpty()) {
                mPrice.setVisibility(View.GONE);
            } else {
                AppUtils.setText(mPrice, mContent.getPrice() + " " + mActivity.getResources().getString(StringResources.euro_sign));
            }
            AppUtils.setText(mTitle, mContent.getTitle());
            AppUtils.setText(mSubTitle, mContent.getSubtitle());
            AppUtils.setText(mDescription, mContent.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), AppUtils.getPoliteText(getContext(), StringResources.polite_default_error_message, StringResources.default_error_message), Toast.LENGTH_LONG);
            }
            mActivity.finish();
        }
    }

    private void order() {
        // The session check runs asynchronously, and only its active callback opens the popup.
        WsSession session = WsSession.getInstance();
        if (session != null) {
            session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                @Override
                public void isActive() {
                    // The identifier is set just before the popup, so each order attempt uses a
                    // freshly set value.
                    mContent.setIdentifier();
                    mPopup = OrderSizePopup.newInstance(mActivity, mView, mContent, mOrderDate, mStartTime, mEndTime);
                    mPopup.createPopUpWindow();
                }

                @Override
                public void isNotActive() {
                    // An expired session sends the user to log in instead of ordering.
                    WSLoginActivity.launch(mActivity);
                }

                // With no connection nothing happens, and the button can simply be pressed again.
                @Override
                public void noConnection() {

                }
            });
        } else {
            WSLoginActivity.launch(mActivity);
        }
    }

    public void setContent(Content mContent) {
        this.mContent = mContent;
    }

    /**
     * Dismissing the popup here keeps its window from outliving the fragment that created it.
     */
    @Override
    public void onDestroy() {
        if(mPopup != null){
            mPopup.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * The popup closes before the base back handling runs, so a single back press both dismisses
     * it and continues with normal back behavior.
     */
    @Override
    public void onBackPressed() {
        if(mPopup != null){
            mPopup.dismissDialog();
        }
        super.onBackPressed();
    }

    public void setOrderDate(String orderDate) {
        mOrderDate = orderDate;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }
}
