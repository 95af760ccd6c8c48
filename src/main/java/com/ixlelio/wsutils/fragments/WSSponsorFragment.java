/*
 * Shows one sponsor entry. The fragment builds its view once, then on every resume either uses a
 * Content it was handed or fetches one by id through WsApi. It fills an image, title, subtitle,
 * HTML body, address and up to four contact buttons from that content, hiding buttons whose data
 * is missing. The interaction row starts invisible and fades in 400 ms after the UI is filled.
 * Each button click first animates the button inside the interaction layout, opens the dialer,
 * mail, map or browser only in the animation's finish callback, and later animates it back.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;


import androidx.collection.ArrayMap;

public class WSSponsorFragment extends WSBaseFragment
{
	// Constants
	private final static String TAG = WSSponsorFragment.class.getCanonicalName();

	/**
	 * Read only when mContent is null, and then sent to WsApi as the "parent_id" parameter.
	 */
	private String mContentID;
	private Content mContent;
	/**
	 * mView is kept across onCreateView calls so that the inflated and wired layout is reused
	 * instead of rebuilt.
	 */
	private View mView, mImageLayout;
	private ImageView mContentImage;
	/**
	 * Picasso holds its Target only weakly, so this field keeps the anonymous target reachable
	 * until the bitmap callback fires.
	 */
	private Target mImageTarget;
	private TextView mCity;
	private TextView mContentContent;
	private TextView mContentSubTitle;
	private TextView mContentTitle;
	private Button mButtonMap;
	private Button mButtonMail;
	private Button mButtonPhone;
	private Button mButtonWebsite;
	private TextView mPostalNumber;
	private TextView mStreet;
	private LinearLayout mContactLayout;
	/**
	 * Assigned in onCreate, before onCreateView reads it for the colour scheme.
	 */
	private DefaultSettings mSettings;
	private boolean mHasTopMargin = false;

	/**
	 * Content passed here lets getContent skip the network fetch and go straight to initUI.
	 */
	public static WSSponsorFragment newInstance(Content content, boolean hasTopMargin)
	{
		WSSponsorFragment frag = new WSSponsorFragment();
		frag.setContent(content);
		frag.setHasTopMargin(hasTopMargin);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSettings = DefaultSettings.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation, view lookup and listener wiring run only on the first call; later calls
		// return the cached view unchanged.
		if (mView == null)
		{
			try
			{
				mView = inflater.inflate(R.layout.fragment_sponsor, container, false);

				// identify all view components
				mContentImage = mView.findViewById(WsUtilsViewIds.image);
				mContentTitle = mView.findViewById(WsUtilsViewIds.content_title);
				mContentSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
				mContentContent = mView.findViewById(WsUtilsViewIds.content_content);
				mButtonMap = mView.findViewById(WsUtilsViewIds.button_map);
				mImageLayout = mView.findViewById(WsUtilsViewIds.image_layout);

				//Save 1,71 ratio
				mHeight = (int) (mWidth / 1.71f);

				// With the BLACK scheme the gradient view gets a radial gradient and the overlay a
				// translucent black. With DARK the three text views turn white and the gradient
				// uses the middle gradient. Any other scheme keeps the layout's own styling.
				if (mSettings != null)
				{
					if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK))
					{
						RadialGradientDrawable radialGradientDrawable = new RadialGradientDrawable(mActivity);
						mView.findViewById(WsUtilsViewIds.gradient).setBackground(radialGradientDrawable);
						mView.findViewById(WsUtilsViewIds.overlay).setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent99, null));

					}
					else if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.DARK))
					{
						mContentTitle.setTextColor(Color.WHITE);
						mContentSubTitle.setTextColor(Color.WHITE);
						mContentContent.setTextColor(Color.WHITE);
						ThemeColorUtils.setMiddleGradient(mView.findViewById(WsUtilsViewIds.gradient));
					}
				}

				mStreet = mView.findViewById(WsUtilsViewIds.content_street);
				mPostalNumber = mView.findViewById(WsUtilsViewIds.content_postalnumber);
				mCity = mView.findViewById(WsUtilsViewIds.content_city);

				mButtonPhone = mView.findViewById(WsUtilsViewIds.button_phone);
				mButtonMail = mView.findViewById(WsUtilsViewIds.button_mail);
				mButtonWebsite = mView.findViewById(WsUtilsViewIds.button_website);

				mContactLayout = mView.findViewById(WsUtilsViewIds.layout_content_contact);

				// interaction buttons
				mButtonPhone.setOnClickListener(mOnPhoneClickListener);
				mButtonMail.setOnClickListener(mOnMailClickListener);
				mButtonWebsite.setOnClickListener(mOnWebsiteClickListener);
				mButtonMap.setOnClickListener(mOnMapClickListener);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Because this runs on every resume, the views are refilled each time the fragment
			// comes back to the foreground.
			getContent();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void getContent()
	{
		// A fetch happens only when there is no content yet but an id exists. Otherwise initUI
		// runs directly, and it does nothing when mContent is still null.
		if (mContent == null && mContentID != null)
		{
			ArrayMap<String, String> params = new ArrayMap<>();
			params.put("parent_id", mContentID);

			// On success the result is stored and the UI filled. On error the failure is only
			// logged; mContent stays null, so the next resume tries again.
			WsApi.getContentPool(getContext(), params,
					new ThrowableCallback<Content>()
					{
						@Override
						public void onSuccess(final Content result)
						{
							mContent = result;
							initUI();
						}

						@Override
						public void onError(Throwable t)
						{
							t.printStackTrace();
						}
					});
		}
		else
		{
			initUI();
		}
	}

	private void initUI()
	{
		if (mContent != null)
		{
			try
			{
				// A null or empty image hides the whole image layout. Otherwise Picasso loads the
				// image, but only while the fragment still has a context.
				if (mContent.getImage() != null && !mContent.getImage().isEmpty())
				{
					if (getContext() != null)
					{
						Picasso.get().load(mContent.getImage()).into(mImageTarget = new Target()
						{
							@Override
							public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
							{
								if (bitmap != null)
								{
									// The top margin from the settings is applied only once a
									// bitmap actually arrives, so the layout keeps its original
									// margin while loading or after a failure.
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
									params.topMargin = mSettings.getTopMargin(getContext());

									mImageLayout.setLayoutParams(params);

									if (mContentImage != null)
									{
										mContentImage.setImageBitmap(bitmap);
										mContentImage.setVisibility(View.VISIBLE);
									}
								}
							}

							@Override
							public void onBitmapFailed(Exception e, Drawable errorDrawable)
							{
								if (mContentImage != null)
								{
									mContentImage.setVisibility(View.GONE);
								}
							}

							// The image view stays hidden from the start of the load until
							// onBitmapLoaded shows it.
							@Override
							public void onPrepareLoad(Drawable placeHolderDrawable)
							{
								if (mContentImage != null)
								{
									mContentImage.setVisibility(View.GONE);
								}
							}
						});
					}
				}
				else
				{
					mImageLayout.setVisibility(View.GONE);
				}

				AppUtils.setText(mContentTitle, mContent.getTitle());
				AppUtils.setText(mContentSubTitle, mContent.getSubtitle());

				// An empty HTML body also removes the divider above it. The body text itself is
				// still set below.
				if (mContent.getContent().isEmpty() && mView != null)
				{
					mView.findViewById(WsUtilsViewIds.content_divider).setVisibility(View.GONE);
				}

				// The image getter loads inline img tags into mContentContent; flag 0 gives the
				// legacy HTML parsing mode.
				HtmlImageGetter imageGetter = new HtmlImageGetter(mContentContent);

				Spannable html = (Spannable) Html
						.fromHtml(mContent.getContent(), 0, imageGetter, null);

				mContentContent.setText(html);

				//Hides the entire location layout if street, postal code and city are empty.
				if (mContent.getStreet().isEmpty() && mContent.getPostalCode().isEmpty() && mContent.getCity().isEmpty())
				{
					mContactLayout.setVisibility(View.GONE);
				}

				// The address fields are filled even when the contact layout was just hidden.
				mStreet.setText(mContent.getStreet());
				mPostalNumber.setText(mContent.getPostalCode());
				mCity.setText(mContent.getCity());

				// The row is hidden first so fadeInContent can reveal it 400 ms later on the
				// thread that called initUI.
				mView.findViewById(WsUtilsViewIds.interaction_layout).setVisibility(View.INVISIBLE);
				new Handler().postDelayed(() -> fadeInContent(), 400);

				//region Disable unused buttons
				if (mContent.getPhoneNumber().isEmpty() && !PhoneNumberUtils.isGlobalPhoneNumber(mContent.getPhoneNumber()))
				{
					mButtonPhone.setEnabled(false);
					mButtonPhone.setVisibility(View.GONE);
				}
				else
				{
					mButtonPhone.setEnabled(true);
				}

				// The map button survives if either coordinate is non-zero or a location name
				// exists. For example, latitude 0, longitude 0 and an empty name hide it.
				if (mContent.getLongitude() == 0 && mContent.getLatitude() == 0 && mContent.getLocationname().isEmpty())
				{
					mButtonMap.setEnabled(false);
					mButtonMap.setVisibility(View.GONE);
				}
				else
				{
					mButtonMap.setEnabled(true);
				}

				if (mContent.getEMail().isEmpty())
				{
					mButtonMail.setVisibility(View.GONE);
					mButtonMail.setEnabled(false);
				}
				else
				{
					mButtonMail.setEnabled(true);
				}

				// When URLs exist, the button is only ever switched on, by an "infos" entry with a
				// non-empty link. Without such an entry it keeps the enabled state and visibility
				// it already had.
				if ((mContent.getUrls() == null || mContent.getUrls().size() <= 0))
				{
					mButtonWebsite.setEnabled(false);
					mButtonWebsite.setVisibility(View.GONE);
				}
				else
				{
					for	(Content.URL u : mContent.getUrls())
					{
						if (u.getType().equals("infos") && !u.getLink().isEmpty())
						{
							mButtonWebsite.setEnabled(true);
						}
					}
				}

				// The contact divider goes only when phone, mail and website are all disabled; the
				// map button is not part of this check.
				if (!mButtonPhone.isEnabled() && !mButtonMail.isEnabled() && !mButtonWebsite.isEnabled())
				{
					if (mView != null)
					{
						mView.findViewById(WsUtilsViewIds.contact_divider).setVisibility(View.GONE);
					}
				}

				//endregion
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setContent(Content content)
	{
		mContent = content;
	}

	public void setContentID(String contentID)
	{
		mContentID = contentID;
	}

	public void setHasTopMargin(boolean top)
	{
		mHasTopMargin = top;
	}

	private void fadeInContent()
	{
		// Fades in the linear content layout, passing the interaction layout hidden in initUI as
		// the second view.
		Animations.fadeInAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.linear_content_layout), mView.findViewById(WsUtilsViewIds.interaction_layout), null);
	}

	//region EventListeners

	private View.OnClickListener mOnMailClickListener = new View.OnClickListener()
	{
		// The button turns 360 degrees, and only when that finishes is a mail composer opened with
		// the content's address and empty subject and body. Five seconds later the rotation
		// returns to 0.
		@Override
		public void onClick(View v)
		{
			Animations.rotateAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonMail, 360, new FinishCallback()
			{
				@Override
				public void onFinish()
				{
					if (mContent != null)
					{
						ShareUtils.shareTextOnGMail(mActivity, "", mContent.getEMail(), "");
					}

					try
					{
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								Animations.rotateAnimation(mButtonMail, 0);
							}
						}, 5000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * The button turns to 55 degrees and back to 0 in two chained animations, and only after the
	 * second one is the dialer opened. ACTION_DIAL pre-fills the number without calling it.
	 */
	private View.OnClickListener mOnPhoneClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Animations.rotateAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonPhone, 55, new FinishCallback()
			{
				@Override
				public void onFinish()
				{
					Animations.rotateAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonPhone, 0, new FinishCallback()
					{
						@Override
						public void onFinish()
						{
							if (mContent != null && getContext() != null)
							{
								PackageManager packageManager = getContext().getPackageManager();
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:" + mContent.getPhoneNumber()));

								// The dialer starts only if some activity can handle the tel: URI,
								// so a device without a dialer gets no intent at all.
								if (intent.resolveActivity(packageManager) != null)
								{
									startActivity(intent);
								}
							}
						}
					});
				}
			});
		}
	};

	/**
	 * The button is recoloured with true before the map opens, and recoloured back with false 2000
	 * ms later, whether or not content was present.
	 */
	private View.OnClickListener mOnMapClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Animations.recolorAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonMap, true, new FinishCallback()
			{
				@Override
				public void onFinish()
				{
					if (mContent != null)
					{
						WSMapFragment.startGoogleMap(mActivity, mContent);
					}

					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Animations.recolorAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonMap, false, null);
						}
					}, 2000);
				}
			});
		}
	};

	/**
	 * Only the first "infos" URL with a non-empty link is opened, because the loop breaks after
	 * starting it.
	 */
	private View.OnClickListener mOnWebsiteClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Animations.rotateAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.interaction_layout), mButtonWebsite, 360, new FinishCallback()
			{
				@Override
				public void onFinish()
				{
					// A null URL list or a failing startActivity lands in the catch block, which
					// also skips the 5-second reset, so the button stays rotated.
					try
					{
						for	(Content.URL u : mContent.getUrls())
							if (u.getType().equals("infos") && !u.getLink().isEmpty())
							{
								Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(u.getLink()));
								startActivity(i);
								break;
							}
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								Animations.rotateAnimation(mButtonWebsite, 0);
							}
						}, 5000);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	};

	//endregion
}
