package com.ixlelio.wsutils.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.WSPoll;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class StripePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Host used to launch screens and show dialogs; the weather and link click paths cast it to
	 * AppCompatActivity, so those pages need one.
	 */
	private Activity mActivity;

	/**
	 * Reassigned from the context on every page build; it carries no state from one page to the
	 * next.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Must match one of the six type strings in instantiateItem, and getCount also uses it to
	 * choose which list to count; a null value makes the string switch throw.
	 */
	public String displayType;
	/**
	 * Backing list for every type except the location teaser; setContentItems replaces it by
	 * reference.
	 */
	public ArrayList<Content> contents = new ArrayList<>();
	/**
	 * Backing list for the location teaser type only; setUrlItems keeps this same object and
	 * refills it.
	 */
	public ArrayList<Content.URL> contentUrls = new ArrayList<>();
	/**
	 * Optional; when set, it is attached to each page as the page is created.
	 */
	public View.OnTouchListener touchListener;
	/**
	 * Null means there is no app page context, and stats then sends an empty container name.
	 */
	private Integer appPageId;

	public StripePagerAdapter(Context context, Activity activity, String sectionType, Integer pageId) {
		this.appPageId = pageId;
		this.context = context;
		this.mActivity = activity;
		this.displayType = sectionType;
	}

	@Override
	public int getCount() {
		// Example: with displayType "wslocationteaserstripe", 3 URLs and 5 contents the count is
		// 3; any other type would give 5.
		return ("wslocationteaserstripe".equals(this.displayType) ? this.contentUrls.size() : this.contents.size());
	}

	public void setContentItems(ArrayList<Content> contents) {
		// When a different list arrives, the old one is emptied first, and that old list is the
		// one passed on the previous call or the initial empty one.
		if (this.contents != contents) {
			this.contents.clear();
		}
		// The pager is notified once with an empty list and then again with the new one, so it
		// sees zero pages before it sees the new count.
		this.contents = new ArrayList();
		notifyDataSetChanged();
		// Stored by reference, so changes the caller later makes to this list show up on the next
		// notify.
		this.contents = contents;
		notifyDataSetChanged();
	}

	public void setUrlItems(ArrayList<Content.URL> urls) {
		// The list object is kept and refilled with a copy of urls, so the caller's list is not
		// held; urls must be non-null for addAll.
		this.contentUrls.clear();
		ArrayList<Content.URL> newItems = new ArrayList<>();
		newItems.addAll(urls);
		this.contentUrls.clear();
		this.contentUrls.addAll(newItems);
		notifyDataSetChanged();
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	private View getQuoteItem(ViewGroup container, Content content) {
		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.view_wsquotestripe_item, container, false);
		view.setOnClickListener(v -> handleQuoteClick(v));
		TextView titleView = (TextView) view.findViewById(WsUtilsViewIds.quote_title);
		titleView.setText(content.getTitle());
		ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
		ThemeColorUtils.setTextSize(titleView, 18, this.mActivity);

		TextView subtitleView = (TextView) view.findViewById(WsUtilsViewIds.quote_subtitle);
		subtitleView.setText(content.getSubtitle());
		ThemeColorUtils.setFontType(subtitleView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
		ThemeColorUtils.setTextSize(subtitleView, 16, this.mActivity);
		TextView contentView = (TextView) view.findViewById(WsUtilsViewIds.quote_content);
		// The body is parsed as HTML in compact mode, so markup in the content becomes styled
		// text.
		contentView.setText(Html.fromHtml(content.getContent(), Html.FROM_HTML_MODE_COMPACT));
		ThemeColorUtils.setFontType(contentView, GNTTextView.FONT_TYPE_REGULAR, null);
		ThemeColorUtils.setTextSize(contentView, 16, this.mActivity);
		ImageView imageView = (ImageView) view.findViewById(WsUtilsViewIds.quote_image);
		String imageURL = content.getImage();
		// An image loads only from a valid URL; otherwise the image view keeps what the layout
		// gives it.
		if (AppUtils.isValidURL(imageURL)) {
			Picasso.get().load(imageURL).into(imageView, null);
		}
		return view;
	}

	private View getLoctionSensitiveItem(ViewGroup container, Content.URL content) {
		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.locationsensitivestripe_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(WsUtilsViewIds.teaserimage_imageview);
		String imagePath = content.getImage();
		if (AppUtils.isValidURL(imagePath)) {
			Picasso.get().load(imagePath).into(imageView, null);
		}
		View gradient = view.findViewById(WsUtilsViewIds.locationsensitivestripe_gradient);
		ThemeColorUtils.setViewBottomGradient(this.context, gradient);
		TextView titleView = (TextView) view.findViewById(WsUtilsViewIds.locationsensitivestripe_title);
		titleView.setText(content.getTitle());
		ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD, null);
		ThemeColorUtils.setTextSize(titleView, 30, this.mActivity);
		DefaultSettings settings = DefaultSettings.getInstance();
		// Only these four schemes set a title colour; any other value leaves the layout's colour.
		switch (settings.getSettings().getStyle().getAppearance().getColor_scheme()) {
			case DARK:
			case BLACK:
				titleView.setTextColor(settings.getSettings().getStyle().getColors().getText_icons_color());
				break;

			case LIGHT:
			case WHITE:
				titleView.setTextColor(settings.getSettings().getStyle().getColors().getDark_primary_color());
				break;
		}

		Button shareit = (Button) view.findViewById(WsUtilsViewIds.moreButton);
		// If reading the accent colour fails, the error is logged and the button keeps its layout
		// colour.
		try {
			shareit.setTextColor(settings.getSettings().getStyle().getColors().getAccent_color());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The more button opens the link and records a stat, while a tap elsewhere on the page
		// opens the same link without recording one.
		shareit.setOnClickListener(v -> handleLocationTeaserStatsClick(content, v));
		view.setOnClickListener(v -> handleLocationTeaserLinkClick(content, v));
		return view;
	}

	private View getLinkItem(ViewGroup container, Content content) {
		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.view_wslinkstripe_item, container, false);
		view.setOnClickListener(v -> handleLinkClick(content, v));
		TextView titleView = (TextView) view.findViewById(WsUtilsViewIds.linkstripe_title);
		titleView.setText(content.getTitle());
		ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
		ThemeColorUtils.setTextSize(titleView, 26, this.mActivity);
		DefaultSettings settings = DefaultSettings.getInstance();
		ImageView imageView = (ImageView) view.findViewById(WsUtilsViewIds.linkstripe_image);
		String imageURL = content.getImage();
		// With a valid image the title uses the text/icon colour so it stands out over the
		// picture; without one it uses the dark primary colour.
		if (AppUtils.isValidURL(imageURL)) {
			titleView.setTextColor(settings.getSettings().getStyle().getColors().getText_icons_color());
			Picasso.get().load(imageURL).into(imageView, null);
		} else {
			titleView.setTextColor(settings.getSettings().getStyle().getColors().getDark_primary_color());
		}


		return view;
	}

	private View getTeaserImageItem(ViewGroup container, Content content) {
		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.teaserimagestripe_viewpager_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(WsUtilsViewIds.teaserimage_imageview);
		String imagePath = content.getImage();
		if (AppUtils.isValidURL(imagePath)) {
			Picasso.get().load(imagePath).into(imageView, null);
		}
		Button copyright = (Button) view.findViewById(WsUtilsViewIds.copyrightButton);

		if ("".equals(content.getImage_copyright())) {
			copyright.setVisibility(View.GONE);
		} else {
			copyright.setVisibility(View.VISIBLE);
		}

		try {
			copyright.setTextColor(DefaultSettings.getInstance().getSettings().getStyle().getColors().getAccent_color());
		} catch (Exception e) {
			e.printStackTrace();
		}
		copyright.setOnClickListener(v -> handleCopyrightClick(content, v));
		return view;
	}

	private View getPollItem(ViewGroup container, Content content) {
		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.view_pollstripe_item, container, false);
		view.setOnClickListener(v -> handlePollClick(content, v));
		// The poll layout reuses the link stripe ids for its title, banner and call-to-action
		// views.
		TextView titleView = (TextView) view.findViewById(WsUtilsViewIds.linkstripe_title);
		titleView.setText(content.getTitle());
		ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD, null);
		ThemeColorUtils.setTextSize(titleView, 23, this.mActivity);
		DefaultSettings settings = DefaultSettings.getInstance();
		// Alpha 175 of 255 makes the banner about 69% opaque.
		int backgroundColor = androidx.core.graphics.ColorUtils.setAlphaComponent(settings.getSettings().getStyle().getColors().getAccent_color(), 175);

		titleView.setTextColor(Color.BLACK);
		TextView subTitleView = (TextView) view.findViewById(WsUtilsViewIds.linkstripe_poll);
		subTitleView.setBackgroundColor(backgroundColor);

		TextView buttonText = (TextView) view.findViewById(WsUtilsViewIds.linkstripe_cta);
		buttonText.setBackgroundColor(settings.getSettings().getStyle().getColors().getAccent_color());
		ThemeColorUtils.setFontType(buttonText, GNTTextView.FONT_TYPE_BOLD, null);
		ThemeColorUtils.setTextSize(buttonText, 12, this.mActivity);
		WSPoll poll = new WSPoll(content);
		// Status 1 shows the results label when shouldShowResults(false) allows it and the ended
		// label otherwise; any other status shows the show-poll label.
		buttonText.setText(poll.getPollStatus() == 1 ? (poll.shouldShowResults(false) ? StringResources.poll_view_results : StringResources.poll_ENDED) : StringResources.poll_show_poll);
		return view;
	}

	private View getWeatherItem(ViewGroup container, Content content) {

		layoutInflater = LayoutInflater.from(context);
		final View view = layoutInflater.inflate(R.layout.view_wsweatherstripe_item, container, false);
		// A tap opens the forecast screen and then records a view stat; mActivity must be an
		// AppCompatActivity for the cast.
		view.setOnClickListener(updatedView -> {

			WSFragmentActivity.launchWeatherforecast((AppCompatActivity) mActivity, content);
			stats("content", content.getId(), "view");

		});
		TextView titleView = (TextView) view.findViewById(WsUtilsViewIds.weatherstripe_title);
		TextView minTempView = (TextView) view.findViewById(WsUtilsViewIds.weatherstripe_tempmin_textview);
		CardView cardView = view.findViewById(WsUtilsViewIds.weatherstripe_card);
		TextView maxTempView = (TextView) view.findViewById(WsUtilsViewIds.weatherstripe_tempmax_textview);
		titleView.setText(content.getTitle());
		ThemeColorUtils.setFontType(titleView, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
		ThemeColorUtils.setTextSize(titleView, 28, this.mActivity);
		DefaultSettings settings = DefaultSettings.getInstance();
		AppColors inverted = settings.getColors();
		ThemeColorUtils.setCardBackgroundColor(this.mActivity, cardView);

		// DARK has no break and falls into BLACK, so DARK colours the title and both temperatures,
		// BLACK colours only the two temperatures, and LIGHT/WHITE colour the title and the max
		// temperature.
		switch (settings.getSettings().getStyle().getAppearance().getColor_scheme()) {
			case DARK:
				titleView.setTextColor(inverted.getText_icons_color());
			case BLACK:
				maxTempView.setTextColor(inverted.getText_icons_color());
				minTempView.setTextColor(inverted.getSecondary_text_color());
				break;

			case LIGHT:
			case WHITE:
				titleView.setTextColor(inverted.getDark_primary_color());
				maxTempView.setTextColor(settings.getSettings().getStyle().getColors().getPrimary_color());
				break;

		}

		// Only the first forecast is shown; with an empty list the temperature and icon views keep
		// their layout content.
		if (content.getSettings().getWeatherForecasts().size() > 0) {
			Content.Settings.WeatherForecast weatherForecast = (Content.Settings.WeatherForecast) content.getSettings().getWeatherForecasts().get(0);
			ThemeColorUtils.setFontType(maxTempView, GNTTextView.FONT_TYPE_BOLD, null);
			ThemeColorUtils.setTextSize(maxTempView, 36, this.mActivity);

			maxTempView.setText(weatherForecast.getTempMax() + " °C");
			minTempView.setText("Min.: " + weatherForecast.getTempMin() + " °C");

			String baseUrl = weatherForecast.getIconbaseurl();
			String icon = weatherForecast.getIcon();

			ImageView iconView = (ImageView) view.findViewById(WsUtilsViewIds.weatherstripe_icon);
			// The icon URL is the base URL with the icon name appended, and it loads only if the
			// joined string is a valid URL.
			if (AppUtils.isValidURL(baseUrl + icon)) {
				Picasso.get().load(baseUrl + icon).into(iconView, null);

			}
		}

		return view;
	}

	static void handleQuoteClick(View view) {
		// Quote items have no click action.
	}

	public void handleCopyrightClick(final Content content, View view) {
		if (!content.getImage_copyright().equals("")) {
			DialogUtils.createOKDialog(mActivity, "Copyright", "© " + content.getImage_copyright(), new DialogClickListener(this)).show();
		}
	}


	public void handlePollClick(final Content content, View view) {
		// Empty content leaves nothing to open and records no stat; otherwise the stat is sent
		// before the poll screen launches.
		if (!content.getContent().equals("")) {
			stats("content", content.getId(), "view");
			WSFragmentActivity.launchPollContent(this.mActivity, content);
		}
	}

	public void handleLocationTeaserLinkClick(final Content.URL content, View view) {
		// An empty link is ignored, and this handler records no stat.
		if (!content.getLink().equals("")) {
			WSFragmentActivity.launchWebView(this.mActivity, content.getLink(), null, null);
		}
	}

	public void handleLocationTeaserStatsClick(final Content.URL content, View view) {
		if (!content.getLink().equals("")) {
			WSFragmentActivity.launchWebView(this.mActivity, content.getLink(), null, null);
			// The id goes through String.valueOf to fit the String parameter of stats.
			stats("content", String.valueOf(content.getId()), "view");
		}
	}

	public void handleLinkClick(final Content content, View view) {
		// The target URL is read from the content text.
		if (!content.getContent().equals("")) {
			WSFragmentActivity.launchWebView((AppCompatActivity) this.mActivity, content.getContent(), null, null);
			stats("content", content.getId(), "view");
		}
	}

	private void setListener(View view) {
		// Without a listener the page keeps its default touch handling.
		if (this.touchListener != null) {
			view.setOnTouchListener(this.touchListener);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Fallback: an unknown display type gives a blank placeholder view, which is still added
		// and returned.
		View rootView = new View(this.context);
		switch (this.displayType) {
			case "wspollstripe":
				rootView = this.getPollItem(container, this.contents.get(position));
				break;
			case "wsweatherstripe":
				rootView = this.getWeatherItem(container, this.contents.get(position));
				break;
			case "wsquotestripe":
				rootView = this.getQuoteItem(container, this.contents.get(position));
				break;
			case "wsteaserimagestripe":
				rootView = this.getTeaserImageItem(container, this.contents.get(position));
				break;
			case "wslinkstripe":
				rootView = this.getLinkItem(container, this.contents.get(position));
				break;
			case "wslocationteaserstripe":
				rootView = this.getLoctionSensitiveItem(container, this.contentUrls.get(position));
				break;
		}
		// Inserted at child index 0, then given the shared touch listener.
		container.addView(rootView, 0);
		setListener(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View objectView = (View) object;
		// Detaching the touch listener undoes setListener before the view is removed.
		objectView.setOnTouchListener(null);
		container.removeView(objectView);
	}

	@Override
	public void finishUpdate(ViewGroup container) {

		super.finishUpdate(container);
	}

	private void stats(String category, String itemID, String action) {
		StatisticsEvent event = new StatisticsEvent();
		// With a page id the container is ("apppage", id), and without one it is ("", null); for
		// example, appPageId 42 gives ("apppage", "42").
		StatisticsEvent containerEvent = event.setContainer(this.appPageId != null ? "apppage" : "", this.appPageId != null ? String.valueOf(this.appPageId) : null);
		// The container event is completed with category, item id and action and handed to the
		// shared StatisticsManager.
		StatisticsManager.sharedInstance.addData(containerEvent.setEvent(category, itemID, action));
	}
}
