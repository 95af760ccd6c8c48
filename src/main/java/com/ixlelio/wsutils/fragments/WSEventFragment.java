/*
 * Android fragment that shows one event's details: a header image over a blurred copy of itself,
 * the title, a date badge with a summary line, phone, email, map location, description, and link
 * cards for video conference, tickets, registration and further info. It also offers a three-way
 * participation choice. It is built either from a ready Content or from an ID that WSAPI2 fetches;
 * onCreateView looks up and styles the views, then onResume and refresh call getContent, which
 * fills them in initUI once the content is present. The participation value lives in mEventStatus:
 * reloadStatus updates it from the server and setStatus repaints the icons. Taps on those icons go
 * through newStatus, which rejects ended events and logs the user in before posting.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.calendar.CalendarEntryHelper;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.login.LoginCallback;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import util.date.TimeUtils;
import androidx.collection.ArrayMap;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

public class WSEventFragment extends WSBaseFragment {
    private final static String TAG = WSEventFragment.class.getName();

    /**
     * Set by newInstance(Content) or by a successful fetch in getContent; initUI and the click
     * handlers read it without null checks, so they must only run once it is set.
     */
    private Content mContent = null;

    /**
     * Read only while mContent is null, to fetch the content; it is also used in the
     * shared-element transition name in onCreateView.
     */
    private String mContentID = null;

    private View mView;

    private TextView mContentTitle;

    private TextView mButtonCalendar;

    private TextView mMonth;
    private TextView mDay;

    private ImageView mPhoneIcon;
    private ImageView mTimeIcon;
    private ImageView mLocationIcon;
    private ImageView mInfoIcon;

    private TextView mPhoneNumber;
    private TextView mPhoneButton;
    private TextView mContentContent;
    private TextView mLocationName;

    private ImageView mBackgroundImage;

    private View mImageLayout;
    private ImageView mProfileImage;

    private ImageView mEmailIcon;
    private TextView mEmailAddress;

    private CardView mVidConfLayout;
    private TextView mVidConfTitle;

    private RelativeLayout mLocationLayout;
    private RelativeLayout mEmailLayout;
    private RelativeLayout mTicketLayout;
    private ImageView mTicketIcon;
    private TextView mTicketTitle;
    private TextView mTicketLink;
    private ImageView mTicketClickIcon;

    private RelativeLayout mRegisterLayout;
    private ImageView mRegisterIcon;
    private TextView mRegisterTitle;
    private TextView mRegisterLink;
    private ImageView mRegisterClickIcon;

    private RelativeLayout mUrlInfoLayout;
    private ImageView mUrlInfoIcon;
    private TextView mUrlInfoTitle;
    private TextView mUrlInfoLink;
    private ImageView mUrlInfoClickIcon;

    private ImageView mLocationClickIcon;
    private ImageView mEmailClickIcon;

    /**
     * Built in onCreate with this fragment; newStatus uses it to make sure the user is logged in
     * before a status is posted.
     */
    private GoogleLoginHelper mLogin;
    private DefaultSettings mSettings;

    private boolean mHasTopMargin = false;

    private CardView mParticipateLayout;
    private ImageView mStatusIconYes;
    private ImageView mStatusIconNo;
    private ImageView mStatusIconYesVirtual;
    /**
     * Participation value from the server: 1 yes, 2 virtual, 0 no; the start value -99 matches
     * none of them, so setStatus draws all three icons grey until a reply arrives.
     */
    double mEventStatus = -99;

    /**
     * The Content is stored directly, so getContent skips the network request and goes straight to
     * initUI on resume.
     */
    public static WSEventFragment newInstance(final Content _content, final boolean _hasTopMargin) {
        WSEventFragment lEventFragment = new WSEventFragment();

        lEventFragment.setContent(_content);
        lEventFragment.setHasTopMargin(_hasTopMargin);

        return lEventFragment;
    }

    /**
     * Only the ID is stored; the Content is fetched on resume. Because mContent is still null when
     * onCreateView runs, the participation card is hidden there and initUI never shows it again.
     */
    public static WSEventFragment newInstance(final String _contentID, final boolean _hasTopMargin) {
        WSEventFragment lEventFragment = new WSEventFragment();

        lEventFragment.setContentID(_contentID);
        lEventFragment.setHasTopMargin(_hasTopMargin);

        return lEventFragment;
    }

    /**
     * Encodes only the last path segment with URLEncoder and keeps everything before the last
     * slash as is, e.g. ".../img/my pic.jpg" becomes ".../img/my+pic.jpg". A string with no slash
     * makes substring(0, -1) throw, and null input throws too; both are caught and the method
     * returns null.
     */
    private String ImageUrlEncoding(String _imageUrl){
        String result = null;
        try {
            final String fileName = _imageUrl.substring(_imageUrl.lastIndexOf("/") + 1);
            final String encodedfileName = URLEncoder.encode(fileName, "UTF-8");
            result = _imageUrl.substring(0, _imageUrl.lastIndexOf("/")).concat("/").concat(encodedfileName);
        } catch (Exception ex) {
            Log.e(TAG, "Encoding failed for: " + _imageUrl);
        }
        return result;
    }

    /**
     * With neither a Content nor an ID nothing happens and the view keeps its inflated state; with
     * an ID, each call sends a request until one succeeds.
     */
    private void getContent() {
        if (mContent == null) {
            if (mContentID != null) {
                ArrayMap<String, String> lParams = new ArrayMap<>();

                // Send request
                WSAPI2.getContent(getContext(), mContentID, lParams, new VolleyCallback<Content>() {
                    @Override
                    public void onSuccess(Content _content) {
                        // Storing the result means later resumes and refreshes reuse it without
                        // another request.
                        mContent = _content;
                        initUI();
                    }

                    @Override
                    public void onError(VolleyError _error) {
                        // A failed fetch only prints the error, so the screen stays unfilled.
                        _error.printStackTrace();
                    }
                });
            }
        } else {
            initUI();
        }
    }

    private void initUI() {
        // Starts the status request first; its reply arrives later on its own and repaints the
        // icons independently of the rest of this method.
        reloadStatus();
        try {
            // Set the image
            String lImageURL = mContent.getImage();

            try {
                if ((lImageURL != null) && !lImageURL.equals("")) {
                    if (getContext() != null) {
                        // The image layout is made visible only after the sharp image loads
                        // successfully; a failed load leaves its visibility as it was.
                        Picasso.get()
                                .load(lImageURL)
                                .into(mProfileImage, new Callback() {

                                    @Override
                                    public void onSuccess() {
                                        if (mImageLayout != null) {
                                            mImageLayout.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });

                        // A second request for the same URL puts a blurred copy into the full
                        // header background, with no callback.
                        RequestCreator lCreator = Picasso.get()
                                .load(lImageURL);

                        lCreator.transform(new BlurTransformation(getContext(), 10, 10));
                        lCreator.into(mBackgroundImage, null);
                    }
                } else {
                    // A null or empty image URL hides the whole image block; with no context
                    // nothing is loaded and visibility is left alone.
                    mImageLayout.setVisibility(View.GONE);
                }
            } catch (IllegalArgumentException lException) {
                // URI is invalid
                lException.printStackTrace();
            }
            AppUtils.setText(mContentTitle, mContent.getTitle());

            ThemeColorUtils.setIconColor(mTimeIcon, R.drawable.icon_clock);

            // The number must be non-empty and pass PhoneNumberUtils.isGlobalPhoneNumber;
            // otherwise the whole phone_layout row is hidden, not just the text.
            if (!mContent.getPhoneNumber().isEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(mContent.getPhoneNumber())) {
                // Phone number is valid
                mPhoneNumber.setText(mContent.getPhoneNumber());
                ThemeColorUtils.setIconColor(getContext(), mPhoneIcon,  R.drawable.icon_phone);
                // Only the button dials; the row itself has no listener.
                mPhoneButton.setOnClickListener(this::dialPhoneNumber);
            } else {
                mView.findViewById(WsUtilsViewIds.phone_layout).setVisibility(View.GONE);
            }

            if (!mContent.getEMail().isEmpty()) {
                // Set the mail address
                mEmailAddress.setText(mContent.getEMail());
                ThemeColorUtils.setIconColor(mEmailIcon, R.drawable.icon_mail);
                // The whole email row is clickable, unlike the phone row.
                mEmailLayout.setOnClickListener(this::shareByEmail);
            } else {
                mEmailLayout.setVisibility(View.GONE);
            }

            if (!mContent.getPhoneNumber().isEmpty() || !mContent.getEMail().isEmpty()) {
            }

            // The row is hidden only when both coordinates are exactly 0; latitude 0 with
            // longitude 15 keeps it visible.
            if ((mContent.getLongitude() == 0) && (mContent.getLatitude() == 0)) {
                mLocationLayout.setVisibility(View.GONE);
            } else {
                // Location name is preferred over city. When both are empty the row stays visible
                // but gets no text, no icon tint and no click listener.
                if (!mContent.getLocationname().equals("") || !mContent.getCity().equals("")) {
                    if (!mContent.getLocationname().equals("")) {
                        mLocationName.setText(mContent.getLocationname());
                    } else if (!mContent.getCity().equals("")) {
                        mLocationName.setText(mContent.getCity());
                    }
                    ThemeColorUtils.setIconColor(mLocationIcon,
                                                 R.drawable.ic_icon_map_marker);

                    mLocationLayout.setOnClickListener(this::openGoogleMap);
                }
            }

            // Content
            if (!mContent.getContent().isEmpty()) {

                // The description is HTML; LinkMovementMethod makes the links inside it tappable.
                mContentContent.setText(AppUtils.getFromHtml(mContent.getContent()));
                mContentContent.setMovementMethod(LinkMovementMethod.getInstance());

                ThemeColorUtils.setIconColor(mInfoIcon,
                                             R.drawable.icon_info);
            } else {
                mView.findViewById(WsUtilsViewIds.info_layout).setVisibility(View.GONE);
            }

            // Calendar Button
            mButtonCalendar.setOnClickListener(this::addToCalendar);

            // Each of the four loops picks the first entry of one type and stops at it. Every
            // non-matching entry before that hides the card, so a card ends visible only when a
            // match exists.
            if ((mContent.getUrls() != null) && (mContent.getUrls().size() > 0)) {
                for (final Content.URL _url : mContent.getUrls()) {
                    // The video card needs only a non-empty link, while the other three also need
                    // a title. Each non-matching entry also hides eventstatus_maybe: for types
                    // [tickets, vidconf] the first pass hides it and the second shows the video
                    // card, so the virtual option stays hidden; for [vidconf, tickets] it stays
                    // visible.
                    if (_url.getType().equals("vidconf") && !_url.getLink().isEmpty()) {
                        mVidConfTitle.setText(_url.getTitle());

                        mVidConfLayout.setOnClickListener((v) -> openVidConfLink(_url, v));

                        mVidConfLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mVidConfLayout.setVisibility(View.GONE);
                        mView.findViewById(WsUtilsViewIds.eventstatus_maybe).setVisibility(View.GONE);
                    }
                }

                for (final Content.URL _url : mContent.getUrls()) {
                    if (_url.getType().equals("tickets") && !_url.getTitle().isEmpty() && !_url.getLink().isEmpty()) {
                        mTicketTitle.setText(_url.getTitle());

                        Uri mTicketUri = Uri.parse(_url.getLink());
                        // Only the link's host part (the URI authority) is shown, not its path or
                        // query; a link without a scheme has no authority and shows empty text.
                        mTicketLink.setText(mTicketUri.getAuthority());

                        mTicketLayout.setOnClickListener((v) -> openTicketLink(_url, v));
                        mTicketLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mTicketLayout.setVisibility(View.GONE);
                    }
                }

                for (final Content.URL _url : mContent.getUrls()) {
                    if (_url.getType().equals("register") && !_url.getTitle().isEmpty() && !_url.getLink().isEmpty()) {
                        mRegisterTitle.setText(_url.getTitle());

                        Uri mRegisterUri = Uri.parse(_url.getLink());
                        mRegisterLink.setText(mRegisterUri.getAuthority());

                        mRegisterLayout.setOnClickListener((v) -> openRegisterLink(_url, v));
                        mRegisterLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mRegisterLayout.setVisibility(View.GONE);
                    }

                }

                for (final Content.URL _url : mContent.getUrls()) {
                    if (_url.getType().equals("infos") && !_url.getTitle().isEmpty() && !_url.getLink().isEmpty()) {
                        mUrlInfoTitle.setText(_url.getTitle());

                        Uri mUrlInfoUri = Uri.parse(_url.getLink());
                        mUrlInfoLink.setText(mUrlInfoUri.getAuthority());

                        mUrlInfoLayout.setOnClickListener((v) -> openUrlInfoLink(_url, v));
                        mUrlInfoLayout.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mUrlInfoLayout.setVisibility(View.GONE);
                    }

                }

            } else {
                // A null or empty URL list hides all four link cards.
                mVidConfLayout.setVisibility(View.GONE);
                mTicketLayout.setVisibility(View.GONE);
                mRegisterLayout.setVisibility(View.GONE);
                mUrlInfoLayout.setVisibility(View.GONE);
            }


            final String lStartDate = mContent.getStartdate();
            final String lEndDate = mContent.getEnddate();

            // Both date strings are parsed by TimeUtils; the raw strings are also used below for
            // the badge and the summary.
            final Date mRealStartDate = TimeUtils.getDate(lStartDate);
            final Date mRealEndDate = TimeUtils.getDate(lEndDate);

            // Only when both dates are empty are the badge and the calendar button hidden; a
            // single empty date still goes through the branch below.
            if (lStartDate.isEmpty() && lEndDate.isEmpty()) {
                mView.findViewById(WsUtilsViewIds.calendar_layout).setVisibility(View.GONE);
                mButtonCalendar.setVisibility(View.GONE);

            } else {
                // The badge takes the month from pattern "MMM" and the day from
                // TimeUtils.getDayOfYear, both based on the start date.
                final String lMonthNum = TimeUtils.getMonth(lStartDate, "MMM");
                final String lDayNum = TimeUtils.getDayOfYear(lStartDate);
                boolean underCondition = false;

                // Without settings or a style the badge keeps its layout background.
                if ((mSettings != null) && (mSettings.getSettings().getStyle() != null)) {
                    ColorScheme lColorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                    if (lColorScheme.equals(ColorScheme.LIGHT)) {
                        underCondition = true;
                    }

                    // The accent color goes through ColorUtils.adjustAlpha with factor 0.7 for the
                    // LIGHT scheme and 0.3 for any other, so the badge background is stronger on
                    // light themes.
                    final float factor = underCondition ? 0.7f : 0.3f;
                    final int backgroundColor = ColorUtils.adjustAlpha(mSettings.getSettings().getStyle().getColors().getAccent_color(), factor);
                    mView.findViewById(WsUtilsViewIds.calendar_item_layout).setBackgroundColor(backgroundColor);
                }

                AppUtils.setText(mMonth,
                        lMonthNum);
                AppUtils.setText(mDay,
                        lDayNum);

                String mFromToString = TimeUtils.getFromToDateString(mActivity,
                        mRealStartDate,
                        mRealEndDate);

                // A span from TimeUtils is prefixed with a space, the dot string and another
                // space; a null span becomes empty so no separator appears.
                if (mFromToString != null) {
                    mFromToString = " " + mActivity.getResources().getString(StringResources.dot)
                            + " " + mFromToString;
                } else {
                    mFromToString = "";
                }

                String mAdditionalDate = "";
                final boolean lIsCurrentYear = TimeUtils.isCurrentYear(mActivity,
                        mContent.getStartdate(),
                        "yyyy-MM-dd'T'HH:mm:ss");

                // Only a start outside the current year appends a space and its four-digit year; a
                // parse failure is printed and leaves the suffix empty.
                if (!lIsCurrentYear) {
                    try {
                        mAdditionalDate = " " + TimeUtils.getYear(lStartDate, "yyyy");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The summary is built as HTML: the subtitle and a "<br />" come first when a
                // subtitle exists.
                String mContent_ = "";
                if(!mContent.getSubtitle().isEmpty()){
                    mContent_ += mContent.getSubtitle() + "<br />";
                }

                // Events longer than a day show start and end weekday instead of the time span
                if (TimeUtils.getDiffInHours(getContext(), mContent.getEnddate(), mContent.getStartdate()) > 24) {
                    // More than 24 hours between start and end gives "startWeekday to endWeekday"
                    // plus the optional year, with no time span.
                    mContent_ += TimeUtils.getDay(mContent.getStartdate(), "EEEE");
                    mContent_ += " " + getString(StringResources.to) + " ";
                    mContent_ += TimeUtils.getDay(mContent.getEnddate(), "EEEE");
                    mContent_ += mAdditionalDate;
                } else {

                    // Otherwise it is "weekday, day. month", the optional year, a space, then the
                    // span. The span starts with its own space, so two spaces come before the dot
                    // separator.
                    mContent_ += TimeUtils.getDay(mContent.getStartdate(), "EEEE");
                    mContent_ += ", ";
                    mContent_ += lDayNum;
                    mContent_ += ". ";
                    mContent_ += lMonthNum;
                    mContent_ += mAdditionalDate;
                    mContent_ += " ";
                    mContent_ += mFromToString;
                }

                // The location name is added only when it is non-empty and both coordinates are
                // non-zero, which is stricter than the location row: with latitude 0, longitude 15
                // and a name, the row shows but the summary has no name.
                if (!mContent.getLocationname().isEmpty() && (mContent.getLongitude() != 0) && (mContent.getLatitude() != 0)) {
                    mContent_ += "<br />";
                    mContent_ += mContent.getLocationname();
                }

                AppUtils.setText((TextView) mView.findViewById(WsUtilsViewIds.event_detail),
                        mContent_);
            }

            // Hide the time/date section when there is neither a link nor a date
            if (((mContent.getUrls().size() == 0) || (mContent.getUrls().get(0).getLink().isEmpty()))
                    && (mContent.getStartdate().isEmpty() && mContent.getEnddate().isEmpty())) {
                // The date section and its divider hide together only when the first URL has no
                // link (or there are none) and both dates are empty.
                mView.findViewById(WsUtilsViewIds.time_date_layout).setVisibility(View.GONE);
                mView.findViewById(WsUtilsViewIds.divider_layout_2).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Any exception stops the remaining steps, so sections not reached yet keep their
            // inflated state.
            ex.printStackTrace();
        }


    }

    /**
     * The View parameter lets this be used as a click-listener target; only the URL's link is
     * used.
     */
    public void openVidConfLink(Content.URL _url, View view) {
        WSFragmentActivity.launchLink(mActivity, _url.getLink());
    }

    public void openTicketLink(Content.URL _url, View view) {
        WSFragmentActivity.launchLink(mActivity, _url.getLink());
    }

    private void openRegisterLink(Content.URL _url, View view) {
        WSFragmentActivity.launchLink(mActivity, _url.getLink());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call. The
     * resolveActivity check avoids an ActivityNotFoundException when no dialer is installed, and
     * without a context nothing happens.
     */
    void dialPhoneNumber(View view) {
        if (getContext() != null) {
            PackageManager pm = getContext().getPackageManager();
            Intent dial = new Intent(Intent.ACTION_DIAL);
            dial.setData(Uri.parse("tel:" + mContent.getPhoneNumber()));

            if (dial.resolveActivity(pm) != null) {
                startActivity(dial);
            }
        }

    }

    void shareByEmail(View view) {
        // Passes the event's mail address with empty strings in the other two text arguments.
        ShareUtils.shareTextOnGMail(mActivity, "", mContent.getEMail(), "");
    }

    void openGoogleMap(View view) {
        // Hands the whole Content to WSMapFragment.startGoogleMap.
        WSMapFragment.startGoogleMap(mActivity, mContent);
    }

    void addToCalendar(View view) {
        // Passes true as the last argument; onRequestPermissionsResult repeats this same call with
        // the real grant result.
        CalendarEntryHelper.handleCalendarEntry(getContext(),
                mContent.getTitle(),
                mContent.getLocationname(),
                mContent.getStartdate(),
                mContent.getEnddate(),
                true);
    }

    public void openUrlInfoLink(Content.URL _url, View view) {
        WSFragmentActivity.launchLink(mActivity, _url.getLink());
    }

    // Fills the current content with sample data
    private void setTestContent() {
        // Inserts at indexes 1 to 3, so getUrls must already hold at least one entry or add throws
        // IndexOutOfBoundsException; existing entries shift right. Entries 1 and 2 get the types
        // register and infos, and entry 3 gets no type.
        if (mContent != null) {
            mContent.setSubtitle("Ein Spiel der Superklasse");
            mContent.setPhoneNumber("06601234567");
            mContent.setEMail("jane.doe@mail.example");
            for (int i = 1; i < 4; i++) {
                mContent.getUrls().add(i, mContent.new URL());
                mContent.getUrls().get(i).setLink("https://diepresse.com/");
                mContent.getUrls().get(i).setTitle("Titel");
                if (i == 1) {
                    mContent.getUrls().get(i).setType("register");
                } else if (i == 2) {
                    mContent.getUrls().get(i).setType("infos");
                }
            }
            mContent.setLatitude(47.07625961303711);
            mContent.setLongitude(15.438067436218262);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mActivity != null) {
            // hide activity and animate it
            mActivity.finish();
            mActivity.overridePendingTransition(AnimationIds.zoom_in,
                    AnimationIds.zoom_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLogin = new GoogleLoginHelper(WSEventFragment.this);
        super.onCreate(savedInstanceState);
        // Taken from the singleton before any view exists; onCreateView and setStatus read it
        // without null checks, and onCreate runs before both.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(final LayoutInflater _inflater,
                             final ViewGroup _container,
                             final Bundle _savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = _inflater.inflate(R.layout.fragment_event,
                _container,
                false);


        // All lookups and styling share one try block: an exception leaves the later fields null,
        // but the view is still returned.
        try {
            mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);
            mBackgroundImage =  mView.findViewById(WsUtilsViewIds.header_image_full);
            mProfileImage = mView.findViewById(WsUtilsViewIds.image);

            mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);

            mTicketLayout = mView.findViewById(WsUtilsViewIds.ticket_layout);
            mTicketIcon = mView.findViewById(WsUtilsViewIds.ticket_icon);
            mTicketTitle = mView.findViewById(WsUtilsViewIds.ticket_title);
            mTicketLink = mView.findViewById(WsUtilsViewIds.ticket_link);
            mTicketClickIcon = mView.findViewById(WsUtilsViewIds.ticket_click);

            ThemeColorUtils.setIconColor(getContext(), mTicketIcon, R.drawable.ic_icon_movie_ticket);
            ThemeColorUtils.setIconColor(mTicketClickIcon, R.drawable.icon_right);

            mRegisterLayout = mView.findViewById(WsUtilsViewIds.register_layout);
            mRegisterIcon = mView.findViewById(WsUtilsViewIds.register_icon);
            mRegisterTitle = mView.findViewById(WsUtilsViewIds.register_title);
            mRegisterLink = mView.findViewById(WsUtilsViewIds.register_link);
            mRegisterClickIcon = mView.findViewById(WsUtilsViewIds.register_click);

            ThemeColorUtils.setIconColor(getContext(), mRegisterIcon, R.drawable.ic_icon_create);
            ThemeColorUtils.setIconColor(mRegisterClickIcon, R.drawable.icon_right);

            mUrlInfoLayout = mView.findViewById(WsUtilsViewIds.url_info_layout);
            mUrlInfoIcon = mView.findViewById(WsUtilsViewIds.url_info_icon);
            mUrlInfoTitle = mView.findViewById(WsUtilsViewIds.url_info_title);
            mUrlInfoLink = mView.findViewById(WsUtilsViewIds.url_info_link);
            mUrlInfoClickIcon = mView.findViewById(WsUtilsViewIds.url_info_click);

            ThemeColorUtils.setIconColor(mUrlInfoIcon, R.drawable.icon_domain);
            ThemeColorUtils.setIconColor(mUrlInfoClickIcon, R.drawable.ic_icon_next);

            mParticipateLayout = mView.findViewById(WsUtilsViewIds.eventstatus_layout);
            // With no Content yet (the ID path) or guest lists disabled, the participation card is
            // hidden here; initUI does not show it again.
            if ((mContent == null) || !mContent.getSettings().isGuestlistenabled()) {
                mParticipateLayout.setVisibility(View.GONE);
            }

            mVidConfLayout = mView.findViewById(WsUtilsViewIds.vidconf_layout);

            mVidConfTitle = mView.findViewById(WsUtilsViewIds.vidconf_title);

///////////////////////////////////////////////////
////////////////// VIDEO CALL LABEL ///////////////
//////////////////////////////////////////////////
            ThemeColorUtils.setFontType(mVidConfTitle, GNTTextView.FONT_TYPE_BOLD, null);
            ThemeColorUtils.setTextSize(mVidConfTitle, 16, mActivity);
            // Alpha 125 out of 255 on the accent color; the same label color is used for the video
            // and participation top labels.
            final int labelColor = androidx.core.graphics.ColorUtils.setAlphaComponent(mSettings.getSettings().getStyle().getColors().getAccent_color(), 125 /* ca. 50% */);
            final int labelGroundTextColor = Color.BLACK;

            mVidConfTitle.setTextColor(labelGroundTextColor);

            final TextView mTopLabelVidConf = mView.findViewById(WsUtilsViewIds.vidconf_toplabel);
            mTopLabelVidConf.setBackgroundColor(labelColor);
            final TextView mVidConfCTA = mView.findViewById(WsUtilsViewIds.vidconf_cta);
            mVidConfCTA.setBackgroundColor(mSettings.getSettings().getStyle().getColors().getAccent_color());
            ThemeColorUtils.setFontType(mVidConfCTA, GNTTextView.FONT_TYPE_BOLD, null);
            ThemeColorUtils.setTextSize(mVidConfCTA, 12, mActivity);

//////////////////////////////////////////////////
////////////////// PARTICIPATION LABEL ///////////
//////////////////////////////////////////////////
            final TextView mTopLabelParticipation = mView.findViewById(WsUtilsViewIds.eventstatus_toplabel);
            mTopLabelParticipation.setBackgroundColor(labelColor);

            mLocationLayout = mView.findViewById(WsUtilsViewIds.location_layout);


            mLocationClickIcon = mView.findViewById(WsUtilsViewIds.location_click);

            ThemeColorUtils.setIconColor(mLocationClickIcon,
                    R.drawable.ic_icon_next);

            // Month
            mMonth = mView.findViewById(WsUtilsViewIds.month);

            // Days
            mDay = mView.findViewById(WsUtilsViewIds.days);

            mTimeIcon = mView.findViewById(WsUtilsViewIds.time_icon);
            mPhoneIcon = mView.findViewById(WsUtilsViewIds.phone_icon);

            // Phone number
            mPhoneNumber = mView.findViewById(WsUtilsViewIds.phone_number);

            mPhoneButton = mView.findViewById(WsUtilsViewIds.phone_button);

            mEmailLayout = mView.findViewById(WsUtilsViewIds.email_layout);

            // Email icon
            mEmailIcon = mView.findViewById(WsUtilsViewIds.email_icon);

            // Email address
            mEmailAddress = mView.findViewById(WsUtilsViewIds.email_address);

            mEmailClickIcon = mView.findViewById(WsUtilsViewIds.email_click);

            ThemeColorUtils.setIconColor(mEmailClickIcon,
                    R.drawable.ic_icon_next);

            if (mActivity.getSupportActionBar() != null) {
                // Clears the action bar title so only the content title is shown.
                mActivity.getSupportActionBar().setTitle("");
            }
            // Location icon
            mLocationIcon = mView.findViewById(WsUtilsViewIds.location_icon);

            // Location name
            mLocationName = mView.findViewById(WsUtilsViewIds.location_name);

            // Info icon
            mInfoIcon = mView.findViewById(WsUtilsViewIds.info_icon);

            // Content
            mContentContent = mView.findViewById(WsUtilsViewIds.content_content);

            mButtonCalendar = mView.findViewById(WsUtilsViewIds.button_calendar);

            int left = AppUtils.convertDpToPixel(25);
            int top = AppUtils.convertDpToPixel(8);

            // 25 dp left and right and 8 dp top and bottom, converted to pixels.
            mButtonCalendar.setPadding(left, top, left, top);

            // set the Image
            mProfileImage.setImageBitmap(AppConstants.bitmap);
            AppConstants.bitmap = null;

            // When the fragment was created from a Content, mContentID is null and the name
            // becomes "transition_null".
            mProfileImage.setTransitionName("transition_" + mContentID);

            ContentActions.setFacebookRatioToDetailView(mImageLayout, mWidth);

            mStatusIconYes = mView.findViewById(WsUtilsViewIds.eventstatus_yes_icon);
            mStatusIconYesVirtual = mView.findViewById(WsUtilsViewIds.eventstatus_maybe_icon);
            mStatusIconNo = mView.findViewById(WsUtilsViewIds.eventstatus_no_icon);

            mStatusIconYes.setOnClickListener(this::onYesStatusClicked);

            mStatusIconYesVirtual.setOnClickListener(this::onVirtualStatusClicked);

            mStatusIconNo.setOnClickListener(this::onNoStatusClicked);

            // First paint with the start value -99, so all three icons start grey and outlined.
            setStatus();


        } catch (final Exception ex) {
            ex.printStackTrace();
        }


        // Return the View of this Fragment
        return mView;
    }

    public void onYesStatusClicked(View _view) {
        // 1 stands for "yes" in mEventStatus and on the server.
        newStatus(1);
    }

    public void onVirtualStatusClicked(View _view) {
        // 2 stands for virtual participation.
        newStatus(2);
    }

    void onNoStatusClicked(View _view) {
        // 0 stands for "no".
        newStatus(0);
    }

    private void newStatus(final double newStatus) {
        // A tap after the event's end only shows a toast. Otherwise login comes first, and only a
        // successful login posts; login errors and declined terms do nothing, so the icons keep
        // their state.
        Date mEndDate = TimeUtils.getDate(mContent.getEnddate());

        Date now = new Date();

        if (now.after(mEndDate)) {
            ToastUtils.showToast(getContext(), StringResources.message_event_allready_ended, Toast.LENGTH_SHORT);
        } else {
            mLogin.quickLogin(true, new LoginCallback() {
                @Override
                public void onSuccess() {
                    postStatus(newStatus);
                }

                @Override
                public void onError(VolleyError volleyError) {

                }

                @Override
                public void onTermsDeclined() {

                }
            });
        }
    }

    private void postStatus(double status) {
        // Both callbacks reload the status, so the icons show the server's value even after a
        // failed post.
        WSAPI2.postInteraction(getContext(),
                "eventstat",
                "content",
                mContent.getId(),
                status,
                new VolleyCallback<HashMap>() {
                    @Override
                    public void onSuccess(HashMap response) {
                        reloadStatus();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        reloadStatus();
                    }
                });
    }

    private void reloadStatus() {
        if (mContent != null) {
            // Only a reply with a "value" key changes mEventStatus. The cast requires that value
            // to be a Double, and errors are only printed, leaving the icons as they were.
            WSAPI2.getInteraction(getContext(),
                    "eventstat",
                    "content",
                    mContent.getId(),
                    new VolleyCallback<HashMap>() {
                        @Override
                        public void onSuccess(HashMap response) {
                            if (response.containsKey("value")) {
                                mEventStatus = (double) response.get("value");
                                setStatus();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();

                        }
                    });
        }
    }

    private void setStatus() {
        // Each icon gets a filled drawable tinted with the accent color when mEventStatus equals
        // its value, and an outlined grey one otherwise. Exact double comparison works because
        // only whole values 0, 1 and 2 are used. For example, with 2 the virtual icon is filled
        // and accent-tinted while yes and no are grey outlines.
        final AppColors mColors = mSettings.getColors();
        final int greyIcon = Color.rgb(160, 160, 160);
        final int color = mColors.getAccent_color();

        int iconRight = mEventStatus == 1 ? R.drawable.icon_ok_filled :
                                            R.drawable.ic_icon_roundok;
        mStatusIconYes.setImageResource(iconRight);
        // SRC_ATOP tints only the drawable's opaque pixels and keeps its transparent areas.
        mStatusIconYes.setColorFilter(mEventStatus == 1 ? color : greyIcon,
                PorterDuff.Mode.SRC_ATOP);

        iconRight = mEventStatus == 2 ? R.drawable.icon_ok_filled :
                                        R.drawable.ic_icon_roundok;
        mStatusIconYesVirtual.setImageResource(iconRight);
        mStatusIconYesVirtual.setColorFilter(mEventStatus == 2 ? color : greyIcon,
                PorterDuff.Mode.SRC_ATOP);

        iconRight = mEventStatus == 0 ? R.drawable.icon_cancel_filled :
                                        R.drawable.icon_cancel;
        mStatusIconNo.setImageResource(iconRight);
        mStatusIconNo.setColorFilter(mEventStatus == 0 ? color : greyIcon,
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Request code 10 is handled by repeating the calendar call from addToCalendar, and only
        // while the fragment is attached and has content.
        switch (requestCode) {
            case 10: {
                if (isAdded() && (mContent != null)) {
                    // An empty grantResults array, such as from an interrupted request, counts as
                    // denied.
                    final boolean isConsentGranted = ((grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED));

                    CalendarEntryHelper.handleCalendarEntry(getContext(),
                            mContent.getTitle(),
                            mContent.getLocationname(),
                            mContent.getStartdate(),
                            mContent.getEnddate(),
                            isConsentGranted);
                }
                break;
            }
            default: {
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode,
                        permissions,
                        grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: a stored Content is redrawn and its status requested again, while
        // an ID without content triggers a new fetch.
        getContent();
    }

    @Override
    public void refresh() {
        super.refresh();

        // A refresh rebuilds the same way as a resume; the stored Content is not fetched again.
        getContent();
    }

    public void setContent(final Content _content) {
        // Takes effect on the next resume or refresh, when getContent redraws.
        this.mContent = _content;
    }

    public void setContentID(final String _contentID) {
        this.mContentID = _contentID;
    }

    public void setHasTopMargin(final boolean _hasTopMargin) {
        this.mHasTopMargin = _hasTopMargin;
    }
}
