/*
 * Holds one sponsored or content row and turns it into on-screen text and a click action. Setters
 * store values as given, and each string getter swaps null for "", so callers never get a null
 * string. resolveCallToAction maps the stored button text to a localized label. resolveType uses
 * the type code to pick among opening a page object, a URL or a store listing. openUrl and
 * openLinkInFacebookApp carry out the URL branch.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.WSEmbeddedVideoActivity;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;

import ads.Sponsorable;
import playstore.PlayStoreUtils;

/**
 * getTestSponsor fulfils the Sponsorable contract by returning a filled-in demo row instead of
 * this instance.
 */
public class Sponsor extends CacheableData implements Sponsorable {
	private static final String TAG = "com.ixlelio.wsutils.objects.Sponsor";

	//row content types
	public static final String TYPE_APP = "APP";
	/**
	 * These codes are compared for exact equality in resolveType, and being compile-time constants
	 * is what lets them serve as case labels.
	 */
	public static final String TYPE_FUNCTION = "FUN";
	public static final String TYPE_PAGE = "PAG";
	public static final String TYPE_URL = "URL";

	//Button view title
	protected final String DOWNLOAD_APP = "Download App";
	/**
	 * These are the raw button texts expected in calltoaction. As final fields set from literals
	 * they are constant variables, so resolveCallToAction can switch on them, matching
	 * case-sensitively.
	 */
	protected final String BUY_TICKET = "Buy Tickets";
	protected final String BOOK_NOW = "Book Now";
	protected final String CALL_NOW = "Call Now";
	protected final String CONTACT_US = "Contact Us";
	protected final String PLAY_GAME = "Play Game";
	protected final String SHOP_NOW = "Shop Now";
	protected final String WATCH_VIDEO = "Watch Video";
	protected final String SEND_EMAIL = "Send Email";
	protected final String LEARN_MORE = "Learn More";
	protected final String VISIT_WEBSITE = "Visit Website";
	protected final String FOLLOW = "Follow";
	protected final String USE = "Use";
	protected final String OPEN = "Open";
	protected final String TRY = "Try";
	protected final String LISTEN = "Listen";
	protected final String VIEW = "View";
	protected final String VOTE_NOW = "Vote Now";
	protected final String START = "Start";
	protected final String ENTER = "Enter";
	protected final String SHARE = "Share";

	/**
	 * Only the four TYPE_ codes trigger anything in resolveType; any other value, including "",
	 * does nothing on click.
	 */
	private String type;
	private boolean sponsored;
	private boolean sponsoredflag;
	private String redirect_url_display;
	private String calltoaction;
	private String from_display_name;
	private String content_title;
	private String description;
	private String adkey;
	/**
	 * The constructor leaves this null, so getContent_url returns "" until a URL is set.
	 */
	private String content_url;
	protected String content;

	/**
	 * Unlike the string fields this has no null guard, so getWSPage can return null and it is
	 * passed on unchanged.
	 */
	private Menu2 wspage;
	protected String created;

	public Sponsor() {
		type = "";
		sponsored = false;
		sponsoredflag = false;
		redirect_url_display = "";
		calltoaction = "";
		from_display_name = "";
		content_title = "";
		description = "";
		adkey = "";
		created = "";
	}

	/**
	 * If the app's package info says it is enabled, the URL is wrapped in the app's deep-link
	 * scheme. Otherwise a plain VIEW intent is used. Any exception, such as a missing package or
	 * no activity for the intent, ends in the in-app link viewer instead.
	 */
	private void openLinkInFacebookApp(AppCompatActivity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo("com.facebook.katana", 0);

			Uri uri = Uri.parse(getContent_url());
			if (ai.enabled) {
				String uri_string = "fb://facewebmodal/f?href=" + getContent_url();
				uri = Uri.parse(uri_string);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);

		} catch (Exception ignore) {
			ignore.printStackTrace();
			WSFragmentActivity.launchLink(activity, getContent_url());
		}
	}

	private void openUrl(AppCompatActivity activity, View v) {
		if (getContent_url().startsWith("market://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(getContent_url()));
			activity.startActivity(i);
		} else {
			if (getContent_url().contains("facebook.com") && getContent_url().contains("video")) {
				WSEmbeddedVideoActivity.launch(activity, v, getContent_url());
			} else {
				// The installed check comes before openLinkInFacebookApp, which only handles a
				// missing app through its exception fallback.
				if (getContent_url().contains("facebook.com") && ShareUtils.isPackageInstalled(activity, "com.facebook.katana")) {
					openLinkInFacebookApp(activity);
				} else {
					WSFragmentActivity.launchLink(activity, getContent_url());
				}
			}
		}
	}

	/**
	 * @return ad-key
	 */
	public String getAdKey() {
		// The getters normalize null because the setters accept null without checking.
		return adkey == null ? "" : adkey;
	}

	/**
	 * @return click-to-action-text
	 */
	public String getCallToAction() {
		return calltoaction == null ? "" : calltoaction;
	}

	/**
	 * @return content text
	 */
	public String getContent() {
		return content == null ? "" : content;
	}

	/**
	 * @return content_title
	 */
	public String getContentTitle() {
		return content_title == null ? "" : content_title;
	}

	/**
	 * @return content url
	 */
	public String getContent_url() {
		return content_url == null ? "" : content_url;
	}

	public String getCreated() {
		return created == null ? "" : created;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description == null ? "" : description;
	}

	/**
	 * @return from display name
	 */
	public String getFromDisplayName() {
		return from_display_name == null ? "" : from_display_name;
	}

	/**
	 * @return link/url
	 */
	public String getRedirectUrlDisplay() {
		return redirect_url_display == null ? "" : redirect_url_display;
	}

	public boolean getSponsoredFlag() {
		return sponsoredflag;
	}

	@Override
	public Sponsorable getTestSponsor(Context context) {
		// The demo row is a Content instance, which assigning it to a Sponsor shows is a subtype.
		// The context argument is not used.
		Sponsor pseudoSponsor = new Content();
		pseudoSponsor.setContentTitle("Get a new experience");
		pseudoSponsor.setFromDisplayName("Example Media Ltd");
		pseudoSponsor.setRedirectUrlDisplay("https://google.at");
		pseudoSponsor.setSponsoredFlag(true);
		// Using the DOWNLOAD_APP constant means resolveCallToAction resolves this demo row to the
		// download label.
		pseudoSponsor.setCallToAction(DOWNLOAD_APP);
		return pseudoSponsor;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	/**
	 * @return the payload for the "PAG" content type
	 */
	public Menu2 getWSPage() {
		return wspage;
	}

	public boolean isSponsored() {
		return sponsored;
	}

	/**
	 * Returns "" when res is null or when the stored text matches no constant, including an empty
	 * value. For example "Shop Now" yields the button_shop_now string, while "shop now" yields "".
	 */
	public String resolveCallToAction(Resources res) {
		if (res != null) {
			String callToAction = getCallToAction();
			// getCallToAction never returns null, so this string switch cannot throw on a missing
			// value.
			switch (callToAction) {
				case BUY_TICKET:
					return res.getString(StringResources.button_buy_ticket);
				case BOOK_NOW:
					return res.getString(StringResources.button_book_now);
				case SHOP_NOW:
					return res.getString(StringResources.button_shop_now);
				case CALL_NOW:
					return res.getString(StringResources.button_call_now);
				case CONTACT_US:
					return res.getString(StringResources.button_contact_us);
				case PLAY_GAME:
					return res.getString(StringResources.button_play_game);
				case WATCH_VIDEO:
					return res.getString(StringResources.button_watch_video);
				case VISIT_WEBSITE:
					return res.getString(StringResources.button_visit_website);
				case SEND_EMAIL:
					return res.getString(StringResources.button_send_email);
				case LEARN_MORE:
					return res.getString(StringResources.button_learn_more);
				case DOWNLOAD_APP:
					return res.getString(StringResources.button_download_app);
				case FOLLOW:
					return res.getString(StringResources.button_follow);
				case USE:
					return res.getString(StringResources.button_use);
				case OPEN:
					return res.getString(StringResources.button_open);
				case TRY:
					return res.getString(StringResources.button_try);
				case LISTEN:
					return res.getString(StringResources.button_listen);
				case VIEW:
					return res.getString(StringResources.button_view);
				case VOTE_NOW:
					return res.getString(StringResources.button_vote_now);
				case START:
					return res.getString(StringResources.button_start);
				case ENTER:
					return res.getString(StringResources.button_enter);
				case SHARE:
					return res.getString(StringResources.button_share);
			}
		}
		return "";
	}

	/**
	 * depending on type, do something
	 */
	public void resolveType(AppCompatActivity activity, View v) {
		// TYPE_FUNCTION is matched but does nothing, just like an unknown code.
		switch (getType()) {
			case TYPE_PAGE:
				new WorldShakingAppOpener(activity).openObjectFromJSON(getWSPage());
				break;
			case TYPE_FUNCTION:
				break;
			case TYPE_URL:
				openUrl(activity, v);
				break;
			case TYPE_APP:
				// The stored content URL is handed over unchanged as the argument to the store
				// helper.
				PlayStoreUtils.openPlayStore(activity, getContent_url());
				break;
		}
	}

	public void setAdKey(String adkey) {
		this.adkey = adkey;
	}

	public void setCallToAction(String calltoaction) {
		this.calltoaction = calltoaction;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentTitle(String content_title) {
		this.content_title = content_title;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFromDisplayName(String from_display_name) {
		this.from_display_name = from_display_name;
	}

	public void setRedirectUrlDisplay(String redirect_url_display) {
		this.redirect_url_display = redirect_url_display;
	}

	public void setSponsored(boolean sponsored) {
		this.sponsored = sponsored;
	}

	public void setSponsoredFlag(boolean sponsoredflag) {
		this.sponsoredflag = sponsoredflag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWSPage(Menu2 wspage) {
		this.wspage = wspage;
	}

	@Override
	public String toString() {
		// The output omits type, description and content. It reads the raw fields, so unset values
		// print as "null" rather than "".
		return "Sponsor {" +
				", sponsored='" + sponsored + "'" +
				", sponsoredflag='" + sponsoredflag + "'" +
				", redirect_url_display='" + redirect_url_display + "'" +
				", calltoaction='" + calltoaction + "'" +
				", from_display_name='" + from_display_name + "'" +
				", content_title='" + content_title + "'" +
				", wspage='" + wspage + "'" +
				", adkey='" + adkey + "'" +
				", content_url='" + content_url + "'" +
				", created='" + created + "'" +
				"}";
	}
}
