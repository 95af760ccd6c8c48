/*
 * Shows a person's bio: the title, an HTML body whose links open a web view, a follow count and
 * icon, and a blurred header image with a round profile image. Content arrives in one of two ways.
 * Given an ID, it comes from ContentViewModel, which is observed in onCreate, and each emission
 * goes through applyContent. Given a Content directly, it is applied once the view is inflated in
 * onCreateView. The follow button checks the network and the session, then either follows or
 * launches login. A successful follow broadcasts an action code, and onViewChanged turns codes 0
 * and 1 into a new count and a toggled follow state through updateInteraction and updateUI.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.gntutils.widgets.GNTImageView;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.viewmodel.ContentViewModel;
import com.ixlelio.wsutils.InteractionCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.core.content.res.ResourcesCompat;
import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Fragment displaying person's bio.
 */

public class WSPersonBioFragment extends WSBaseFragment {

    /**
     * Tag used by this class
     */
    private final String TAG = WSPersonBioFragment.class.getCanonicalName();

    private CircleImageView mProfileImage;
    private ImageView mBackgroundImage;
    private TextView mContentContent;
    private String mContentID;
    private Content mContent;
    private DefaultSettings mSettings;
    private ContentViewModel mViewModel;
    private TextView mTitle;
    private View mView;
    private LocalBroadcastManager mViewObserver;

    /**
     * When true, scroll offsets are passed to the activity so it can show or hide the action bar.
     */
    private boolean mHasTopMargin = false;

    private View mFollowButton;
    private GNTImageView mFollowIcon;
    private TextView mFollowText;

    /**
     * Progress bar.
     */
    protected ProgressWheel mLoadingWheel;

    /**
     * Shows the given content as is; it is not looked up through the view model.
     */
    public static WSPersonBioFragment newInstance(Content content, boolean hasTopMargin) {
        WSPersonBioFragment fragment = new WSPersonBioFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * After a successful login, content is reloaded through the view model rather than followed,
     * so the user must press follow again; aborting the login does nothing.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener() {
        @Override
        public void onLoggedIn() {
            mViewModel.updateContent();
        }

        @Override
        public void onAborted() {

        }
    };

    /**
     * On success the action code is read from mContent.isFollowing() before updateInteraction
     * toggles it; onError only prints the stack trace and leaves the UI unchanged.
     */
    private InteractionCallback mCallback = new InteractionCallback() {

        @Override
        public void onSuccess(Interaction interaction) {
            // 1 = was following (now unfollowed), 0 = was not following (now followed)
            notifyViewObserver(mContent.isFollowing() ? 1 : 0);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
        }
    };

    /**
     * Runs on a follow-button click. With no network it shows a toast and stops. With an active
     * session it follows mContent; otherwise it opens the login screen. Any exception is printed
     * and swallowed.
     */
    private void checkSession() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), StringResources.connection_lost, Toast.LENGTH_LONG);
        } else {
            try {
                if (WsSession.getInstance().isSessionActive()) {
                    ContentActions.followContent(getContext(), mContent, mCallback);
                } else {
                    WSLoginActivity.launch(mActivity, mLoginCallback);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With an ID, the content is not loaded here: onCreate observes the view model for it.
     */
    public static WSPersonBioFragment newInstance(String contentID, boolean hasTopMargin) {
        WSPersonBioFragment fragment = new WSPersonBioFragment();
        fragment.setContentID(contentID);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Rebuilds the whole bio from mContent and does nothing while the fragment is detached. The
     * count is formatted into the num_follows string resource, and the icon depends on the follow
     * state.
     */
    private void createUI() {

        if (!isAdded()) {
            return;
        }

        UrlUtils.setTextViewHTML(mContentContent, mContent.getContent(), url -> launchWebView(url));


        mTitle.setText(Html.fromHtml(mContent.getTitle()));
        mFollowText.setText(String.format(getString(StringResources.num_follows), mContent.getNum_follows()));

        int resource = mContent.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.icon_person_follow;

        ThemeColorUtils.setProminentIconColor(getContext(), mFollowIcon, resource);


        Context context = getContext();

        if (context == null) {
            return;
        }

        // The images are loaded, and the header, profile image and follow button made visible,
        // only when the image URL is non-null and non-empty; otherwise these views keep their
        // layout visibility.
        if (mContent.getImage() != null && !mContent.getImage().equals("")) {
            // Blurs the header copy with radius 20 and sampling 10; the profile image loads the
            // same URL without the blur.
            BlurTransformation transformation = new BlurTransformation(context, 20, 10);
            RequestCreator squareCreator = Picasso.get().load(mContent.getImage());
            squareCreator.transform(transformation);
            squareCreator.into(mBackgroundImage, null);

            Picasso.get().load(mContent.getImage()).into(mProfileImage, null);

            mProfileImage.setBorderColor(mSettings.getSettings().getStyle().getColors().getDark_primary_color());


            mBackgroundImage.setVisibility(View.VISIBLE);
            mProfileImage.setVisibility(View.VISIBLE);
            mFollowButton.setVisibility(View.VISIBLE);
        }
    }

    private void launchWebView(String url) {
        WSFragmentActivity.launchWebView(mActivity, url, null, null);
    }

    /**
     * Stores the content, rebuilds the UI, then passes the content to the hosting activity's
     * fragment action callback when an activity is attached.
     */
    private void applyContent(Content content) {
        mContent = content;
        createUI();
        if (mActivity != null) {
            mActivity.onFragmentActionCallback(6
                    , "wspersonbio", mContent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mSettings = DefaultSettings.getInstance();
        mViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // With an ID, data comes from the view model. The observer is tied to this fragment's
        // lifecycle, and every emission rebuilds the UI. A Content given without an ID is shown
        // once the view exists.
        if (mContentID != null || mContent == null) {
            mViewModel.getContent(mContentID).observe(this, content -> applyContent(content));
        }

        if (getContext() != null) {
            // Without a context mViewObserver stays null, and notifyViewObserver then sends
            // nothing.
            mViewObserver = LocalBroadcastManager.getInstance(getContext());
        }

        registerViewObserver();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActivity.showHideActionBar(-3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView, so later onCreateView calls return it without
        // rebinding the views or the listeners.
        if (mView == null) {
            try {

                mView = inflater.inflate(R.layout.fragment_bio, container, false);
                mBackgroundImage = mView.findViewById(WsUtilsViewIds.header_image);
                mProfileImage = mView.findViewById(WsUtilsViewIds.person_image);
                mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
                mScrollView = mView.findViewById(WsUtilsViewIds.scrollview);
                mTitle = mView.findViewById(WsUtilsViewIds.content_title);
                mFollowButton = mView.findViewById(WsUtilsViewIds.follow_button);
                // Zero is a fully transparent ARGB colour, so the layout behind the scroll view
                // shows through.
                mScrollView.setBackgroundColor(0);
                mFollowIcon = mView.findViewById(WsUtilsViewIds.follow_icon);
                mFollowText = mView.findViewById(WsUtilsViewIds.follow_text);

                mFollowButton.setOnClickListener(v -> checkSession());

                ((GNTScrollView) mScrollView).setOnScrollChangedListener((scrollX, scrollY) -> onScrollChanged(scrollX, scrollY));

                AppColors colors = mSettings.getSettings().getStyle().getColors();
                ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                // For WHITE and LIGHT colour schemes the button gets an outlined background: a 1dp
                // stroke in the primary colour and 30dp horizontal padding. If the drawable is
                // missing, the default background is kept.
                if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                    GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.button_background, null);

                    if (drawable != null) {
                        drawable.setStroke(AppUtils.convertDpToPixel(1), colors.getPrimary_color());
                        mFollowButton.setBackground(drawable);
                        int padding = AppUtils.convertDpToPixel(30);
                        mFollowButton.setPadding(padding, 0, padding, 0);
                    }
                }

                // The reverse of the onCreate condition: only content given directly without an ID
                // is applied here, once the views exist.
                if (mContentID == null && mContent != null) {
                    applyContent(mContent);
                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterViewObserver();
    }

    @Override
    public void onViewChanged(int result) {
        // Code 0 adds one to the stored count and code 1 subtracts one; any other code returns
        // without changing anything. For example, with num_follows 5, code 0 gives a count of 6.
        Interaction interaction = new Interaction();
        switch (result) {

            case 0:
                interaction.setCount(mContent.getNum_follows() + 1);
                break;

            case 1:
                interaction.setCount(mContent.getNum_follows() - 1);
                break;

            default:
                return;
        }

        updateInteraction(interaction);
    }

    private void onScrollChanged(int scrollx, int scrollY) {
        mScrollView.getScrollY();

        // Only fragments created with a top margin move the action bar as the user scrolls.
        if (mHasTopMargin) {
            mActivity.showHideActionBar(scrollY);
        }

    }

    @Override
    public void refresh() {
        // Asks the view model to load the content again; the observer registered in onCreate then
        // passes the result to applyContent.
        mViewModel.updateContent();
    }

    private void notifyViewObserver(int action) {
        if (mViewObserver != null) {
            // Broadcasts locally with the action "ws_view_observer" and the code as the int extra
            // "action".
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", action);
            mViewObserver.sendBroadcast(intent);
        }
    }

    /**
     * Flips the follow flag and stores the new count on mContent itself. For example,
     * following=false with a count of 6 becomes following=true with 6, and the count text and icon
     * are then refreshed.
     */
    private void updateInteraction(Interaction interaction) {

        if (mContent != null) {
            mContent.setFollowing(!mContent.isFollowing());
            mContent.setNum_follows(interaction.getCount());
            updateUI(mContent);
        }
    }


    /**
     * Must be called before onCreate, since that is where the ID decides whether the view model is
     * observed.
     */
    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    public void setContent(Content content) {
        mContent = content;
    }

    /**
     * Refreshes only the count text and the follow icon, not the title, body or images. While
     * detached it does nothing, so mContent is not replaced either.
     */
    public void updateUI(Content content) {
        if (isAdded()) {
            mContent = content;
            mFollowText.setText(String.format(getString(StringResources.num_follows), content.getNum_follows()));
            int resource = content.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.icon_person_follow;
            ThemeColorUtils.setProminentIconColor(getContext(), mFollowIcon, resource);
        }
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
