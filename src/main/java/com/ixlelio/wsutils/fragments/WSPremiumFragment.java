/*
 * Shows a premium-content screen: it loads a Content record by id unless one was supplied, asks
 * the billing layer whether the premium item is owned, then fills the title, subtitle, HTML body,
 * header image and purchase button. The button either runs a subscription purchase, reports it to
 * the server and hands the premium id to the PremiumAppListener, or opens the premium app directly
 * when already owned. mContent and mItemPurchased are shared state written from asynchronous
 * callbacks, so createUI may only run once onCreateView has bound the views. Scrolling moves the
 * header image at half speed and drives action-bar visibility.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.billing.BillingListener;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.PremiumAppListener;
import com.ixlelio.wsutils.billing.PurchaseCallback;
import com.ixlelio.wsutils.objects.Content;

import androidx.collection.ArrayMap;

public class WSPremiumFragment extends WSBaseFragment {

    private static final String TAG = WSPremiumFragment.class.getName();
    private View mView;

    private Content mContent;
    private PremiumAppListener mCallback;
    private String mContentID = null;

    //UI
    private ImageView mBackgroundImage;
    private View mFloatingHeader;
    private GNTButton mPurchaseButton;

    private TextView mContentSubtitle;
    private GNTScrollView mScrollView;
    private DefaultSettings mSettings;
    private TextView mContentContent;
    private TextView mContentTitle;
    private View mContentLayout;
    private View mHeaderDiagonalDropShadow;
    private boolean mHasTopMargin = false;
    private boolean mItemPurchased = false;


    public WSPremiumFragment() {
        super();
        setHasOptionsMenu(true);
    }

    /**
     * Overwrites the content's product id with a fixed value before the billing query, stores the
     * answer in mItemPurchased, then calls onPurchased whatever the answer was, so callers treat
     * onPurchased as "check finished" and read mItemPurchased themselves.
     */
    private void checkIfPurchased(final PurchaseCallback purchaseCallback) {
        mContent.setGoogle_product_id("schlagerweltpremiummembership01");
        mContent.checkIfItemIsPurchased(mActivity, true, purchased -> {
            mItemPurchased = purchased;
            if (purchaseCallback != null) {
                purchaseCallback.onPurchased();
            }
        });
    }

    /**
     * Runs from network and billing callbacks, so it returns early when the fragment is detached;
     * getString would otherwise have no context to resolve against.
     */
    private void createUI() {
        if (!isAdded()) {
            return;
        }
        mContentContent.setText(Html.fromHtml(mContent.getContent()));
        mContentTitle.setText(mContent.getTitle());
        mContentSubtitle.setText(mContent.getSubtitle());
        mPurchaseButton.setOnClickListener(mOnPurchaseButtonClickListener);
        // The button label flips between subscribing and opening, chosen from the last purchase
        // check.
        final int buyPremiumText = !mItemPurchased ? StringResources.subscribe_premium : StringResources.open_premium_content;
        mPurchaseButton.setText(getString(buyPremiumText));
        AppUtils.loadImageWithLightPlaceholder(mActivity, mBackgroundImage, mContent.getImage());
        // A fixed premium id is assigned here, and it is what the listener receives from every
        // later onOpenPremiumApp call.
        mContent.setPremium_id("1000039");
        // An owner is forwarded straight to the premium app as soon as the screen is drawn,
        // without pressing the button.
        if (mItemPurchased && mCallback != null) {
            final String premium_id = mContent.getPremium_id();
            mCallback.onOpenPremiumApp(premium_id);
        }
    }

    private void fadeInContent() {
        Animation slideUp = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up);
        mScrollView.startAnimation(slideUp);
        mScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the view's own scroll offset for the parallax: with scrollY 200 the header image moves
     * up by 100 pixels. The y argument goes only to the action-bar toggle.
     */
    public void scrollChanged(int x, int y) {
        int scrollY = mScrollView.getScrollY();
        float buttonTranslationY = scrollY * 0.5f;
        mBackgroundImage.setTranslationY(-buttonTranslationY);
        this.mActivity.showHideActionBar(y);

    }

    /**
     * Creates the fragment and sets id, margin flag and listener through the setters before it is
     * attached.
     */
    public static WSPremiumFragment newInstance(String contentID, PremiumAppListener callback, boolean hasTopMargin) {
        WSPremiumFragment ac = new WSPremiumFragment();
        ac.setContentID(contentID);
        ac.setHasTopMargin(hasTopMargin);
        ac.setCallback(callback);
        return ac;
    }

    public Content getContent() {
        return mContent;
    }

    /**
     * The margin flag is only stored and returned here; nothing in this class reads it for layout.
     */
    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = DefaultSettings.getInstance();
        // Fetches early when no Content was supplied through setContent. With content already
        // present, only the purchase state is refreshed, and nothing is drawn here.
        if (mContent == null && mContentID != null) {
            ArrayMap params = new ArrayMap();
            params.put("id", mContentID);
            // The request carries a single "id" parameter holding the content id.
            WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                @Override
                public void onSuccess(Content content) {
                    mContent = content;
                    checkIfPurchased(null);
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            checkIfPurchased(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Passes a fixed value to the same action-bar method that scrollChanged feeds with scroll
        // positions.
        this.mActivity.showHideActionBar(-3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while inflating or binding is printed and swallowed, so mView may be
        // returned as null.
        try {
            mView = inflater.inflate(R.layout.fragment_premium, container, false);
            mActivity = (BaseWSActivity) getActivity();
            mFloatingHeader = mView.findViewById(WsUtilsViewIds.floating_header);
            mBackgroundImage = mView.findViewById(WsUtilsViewIds.header_image);
            mContentLayout = mView.findViewById(WsUtilsViewIds.content_layout);
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
            mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
            mContentSubtitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
            mHeaderDiagonalDropShadow = mView.findViewById(WsUtilsViewIds.diagonal_header_drop_shadow);
            mScrollView = mView.findViewById(WsUtilsViewIds.scrollview);
            mPurchaseButton = mView.findViewById(WsUtilsViewIds.buy_premium_button);
            mScrollView.setOnScrollChangedListener((x, y) -> scrollChanged(x, y));

            try {
                mHeaderDiagonalDropShadow.getBackground().setColorFilter(ThemeColorUtils.getBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
                // The shared static bitmap stands in for the header until createUI loads the
                // content image.
                mBackgroundImage.setImageBitmap(AppConstants.bitmap);
                // For content id "42" this gives "transition_42", the name a shared-element
                // transition uses to pair this image with a view of the same name.
                ViewCompat.setTransitionName(mBackgroundImage, "transition_" + mContentID);
                fadeInContent();
                // If the fetch from onCreate has not arrived yet, content is fetched again and
                // drawn once the purchase check completes; otherwise it is drawn at once.
                if (mContent == null) {
                    ArrayMap params = new ArrayMap();
                    params.put("id", mContentID);
                    WsApi.getContent(getContext(), params, new ThrowableCallback<Content>() {
                        @Override
                        public void onSuccess(Content content) {
                            mContent = content;
                            // checkIfPurchased only ever calls onPurchased, so that branch is the
                            // one that draws the screen.
                            checkIfPurchased(new PurchaseCallback() {
                                @Override
                                public void onNotPurchased() {

                                }

                                @Override
                                public void onPurchased() {
                                    createUI();
                                }

                                @Override
                                public void onNotPurchaseAble() {
                                    createUI();
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
                } else
                    createUI();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts a purchase when not owned; when owned, it just opens the premium app.
     */
    private View.OnClickListener mOnPurchaseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mItemPurchased) {
                mContent.subscribeContent(mActivity, mActivity.getBillingHelper(), new BillingListener() {
                    @Override
                    public void onIabPurchaseFinished(BillingResult result, final BillingPurchase purchase) {
                        // A successful billing result is first posted to the server; the screen
                        // only switches to the owned state after the server accepts it.
                        if (result.isSuccess()) {
                            WsApi.postPremiumContent(getContext(), purchase, new ArrayMap(), new ThrowableCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    // Marking the item owned before createUI makes the label
                                    // switch to "open" and lets createUI forward to the premium
                                    // app.
                                    mItemPurchased = true;
                                    createUI();
                                    if (mCallback != null) {
                                        mCallback.onOpenPremiumApp(mContent.getPremium_id());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e != null) {
                                        Logger.error(TAG, e.toString());
                                    }
                                }
                            });
                        } else {
                            // A failed or cancelled purchase leaves the state unchanged and only
                            // shows a message.
                            Toast.makeText(mActivity, getString(StringResources.content_not_bought), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else if (mCallback != null) {
                // Reached only when the last check or purchase marked the item owned.
                mCallback.onOpenPremiumApp(mContent.getPremium_id());
            }
        }
    };

    public void setCallback(PremiumAppListener premiumAppListener) {
        mCallback = premiumAppListener;
    }

    /**
     * Supplying content here skips the network fetches in onCreate and onCreateView.
     */
    public void setContent(Content content) {
        mContent = content;
    }

    public void setContentID(String id) {
        mContentID = id;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
