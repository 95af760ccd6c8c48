package com.ixlelio.wsutils.objects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.WsApi;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AlertDialog;

import androidx.collection.ArrayMap;

/**
 * Status codes run NEW 0, UNREAD 20, READ 40, ANSWERED 60, CLOSED 80, DELETED 99; NOTVOTED shares
 * the value 0 with NEW, so the two must not be compared across fields.
 */
public class Message extends Sponsor {
	public static final int ANSWERED = 60;
	public static final int CLOSED = 80;
	public static final int DELETED = 99;
	public static final int DOWNVOTED = -1;
	public static final int NEW = 0;

	public static final int NOTVOTED = 0;
	public static final int READ = 40;
	public static final String TYPE_AD = "AD";
	public static final String TYPE_PIC = "PIC";
	public static final String TYPE_SYS = "SYS";
	public static final String TYPE_TXT = "TXT";
	public static final int UNREAD = 20;
	public static final int UPVOTED = 1;

	private static final String TAG = Message.class.getName();

	private String id = "";
	private String app_id= "";
	private int status = 0;
	private String message = "";
	private String modified = "";
	private String media = "";
	private double mediaratio = 1.0;
	private String channel_type = "A";
	private int replies = 0;
	private int score = 0;
	private String color = "";
	private String messagekey = "";
	private String TTL = "";
	private String distance = "";
	private int vote = 0;
	private long user_id_from = 0l;
	private long user_id_to = 0l;
	private String user_from_image = "";
	private String user_to_image = "";
	private String user_from_screenname = "";
	private long timestamp = 0l;
	private String username = "";
	private int anonuid = 0;
	private boolean owned = false;
	private boolean votingenabled = true;
	private String userrank = "";

	private Scopes scopes;

	/**
	 * do down vote
	 */
	public void voteDown() {
		// Changes only the local score; the server is not contacted, and callers pair this with
		// the remote vote.
		score--;
	}

	/**
	 * do upvote
	 */
	public void voteUp() {
		score++;
	}

	/**
	 * do down vote
	 */
	public void voteDown(final Context context, final InteractionCallback callback) {
		// Both the message key and the ad key go to the server; messagekey is read from the field
		// directly, so it may be null here.
		ArrayMap<String, String> requestParams = new ArrayMap<>();
		requestParams.put("id", messagekey);
		requestParams.put("adkey", getAdKey());
		WsApi.voteDown(context, requestParams, messagekey, new ThrowableCallback<Interaction>() {
			@Override
			public void onSuccess(Interaction interaction) {
				// A reply that arrives but carries a non-empty error string is still reported as a
				// failure, with an empty Throwable.
				if (interaction.getError().isEmpty()) {
					callback.onSuccess(interaction);
				} else {
					callback.onError(new Throwable());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onError(throwable);
			}
		});
	}

	/**
	 * do upvote
	 */
	public void voteUp(final Context context, final InteractionCallback callback) {
		ArrayMap<String, String> requestParams = new ArrayMap<>();
		requestParams.put("id", messagekey);
		requestParams.put("adkey", getAdKey());

		WsApi.voteUp(context, requestParams, messagekey, new ThrowableCallback<Interaction>() {
			@Override
			public void onSuccess(Interaction interaction) {
				if (interaction.getError().isEmpty()) {
					callback.onSuccess(interaction);
				} else {
					callback.onError(new Throwable());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onError(throwable);
			}
		});
	}

	/**
	 * @return the anon uid
	 */
	public int getAnonUID() {
		return anonuid;
	}

	/**
	 * @return app id
	 */
	public static String appIdOf(Message message) {
		// Static accessor that reads the field directly, so unlike getAppId it can return null.
		return message.app_id;
	}

	/**
	 * @return the app id
	 */
	public String getAppId() {
		return app_id == null ? "" : app_id;
	}

	/**
	 * @return the channel type
	 */
	public String getChanneltype() {
		return channel_type == null ? "" : channel_type;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color == null ? "" : color;
	}

	/**
	 * @return the created
	 */
	@Override
	public String getCreated() {
		return created == null ? "" : created;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance == null ? "" : distance;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id == null ? "" : id;
	}

	/**
	 * @return the media
	 */
	public String getMedia() {
		return media == null ? "" : media;
	}

	/**
	 * @return the mediaratio
	 */
	public double getMediaRatio() {
		return mediaratio;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message == null ? "" : message;
	}

	/**
	 * @return message key
	 */
	public static String messageKeyOf(Message message) {
		// Returns the raw field, which may be null; getMessageKey returns "" instead.
		return message.messagekey;
	}

	/**
	 * @return the message key
	 */
	public String getMessageKey() {
		return messagekey == null ? "" : messagekey;
	}

	/**
	 * @return the modified
	 */
	public String getModified() {
		return modified == null ? "" : modified;
	}

	/**
	 * @return the replies
	 */
	public int getReplies() {
		return replies;
	}

	/**
	 * @return the scopes
	 */
	public Scopes getScopes() {
		// When no scopes are set, a fresh empty Scopes is returned each call, so changes to it are
		// not kept.
		return scopes == null ? new Scopes() : scopes;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}

    public int getStatus() {
		return  status;
    }

	/**
	 * @return the time to live
	 */
	public String getTTL() {
		return TTL == null ? "" : TTL;
	}

	@Override
	public Sponsor getTestSponsor(Context context) {
		setContentTitle("Get a new experience");
		setFromDisplayName("Example Media Ltd");
		setRedirectUrlDisplay("https://google.at");
		setSponsoredFlag(true);
		setType("URL");
		setContent_url("https://diepresse.at/");
		setCallToAction("Download App");
		if (context != null) {
			setMessage(context.getString(StringResources.lore_ipsum));
			setDescription(context.getResources().getString(StringResources.lore_ipsum));
		}
		return this;
	}

	/**
	 * @return message timestamp
	 */
	public long getTimeStamp() {
		return timestamp;
	}

	/**
	 * @return user image url
	 */
	public String getUserImage() {
		// Built from user_id_from alone; the stored user_from_image is not used here.
		return "https://avatars.example/" + user_id_from + ".jpg";
	}

	/**
	 * @return the user name
	 */
	public String getUserName() {
		return username == null ? "" : username;
	}

	/**
	 * @return the user from screenname
	 */
	public String getUser_From_Screenname() {
		return user_from_screenname == null ? "" : user_from_screenname;
	}

	/**
	 * @return the user id from
	 */
	public long getUser_Id_From() {
		return user_id_from;
	}

	/**
	 * @return User from image
	 */
	public String getUser_from_image() {
		return user_from_image == null ? "" : user_from_image;
	}

	/**
	 * @return the user id to
	 */
	public long getUser_id_to() {
		return user_id_to;
	}

	/**
	 * @return user to image
	 */
	public String getUser_to_image() {
		return user_to_image == null ? "" : user_to_image;
	}

	/**
	 * @return user rank
	 */
	public String getUserrank() {
		return userrank == null ? "" : userrank;
	}

	/**
	 * @return vote
	 */
	public int getVote() {
		return vote;
	}

	/**
	 * @return true if message is mine
	 */
	public boolean isOwned() {
		return owned;
	}

	/**
	 * @return is voting enabled
	 */
	public boolean isVotingEnabled() {
		return votingenabled;
	}

	/**
	 * @param anonuid the anon uid to set
	 */
	public void setAnonUID(int anonuid) {
		this.anonuid = anonuid;
	}

	/**
	 * @param app_id the app id to set
	 */
	public void setAppId(String app_id) {
		this.app_id = app_id;
	}

	/**
	 * @param channel_type the channel type to set.
	 */
	public void setChannelType(String channel_type) {
		this.channel_type = channel_type;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @param created the created to set
	 */
	@Override
	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param media the media to set
	 */
	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * @param mediaratio the mediaratio to set
	 */
	public void setMediaRatio(double mediaratio) {
		this.mediaratio = mediaratio;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param messagekey To be set
	 */
	public void setMessageKey(String messagekey) {
		this.messagekey = messagekey;
	}

	/**
	 * @param owned the owned to set
	 */
	public void setOwned(boolean owned) {
		this.owned = owned;
	}

	/**
	 * @param replies the replies to set
	 */
	public void setReplies(int replies) {
		this.replies = replies;
	}

	/**
	 * @param scopes the scopes to set
	 */
	public void setScopes(Scopes scopes) {
		this.scopes = scopes;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Set status icon
	 *
	 * @param view the item view holding the status views
	 * @param contentView the content view
	 */
	public void setStatusView(View view, View contentView) {
		if (view != null) {
			View statusLayout = view.findViewById(WsUtilsViewIds.status_layout);
			ImageView statusIcon = view.findViewById(WsUtilsViewIds.status_icon);
			TextView statusText = view.findViewById(WsUtilsViewIds.status_text);

			// Status badges apply only to channel type "R"; every other type ends with the badge
			// hidden. channel_type is read through getChanneltype, so a null set through
			// setChannelType counts as "".
			if (getChanneltype().equals("R")) {
				statusLayout.setVisibility(View.VISIBLE);
				contentView.setAlpha(1);
				statusIcon.setVisibility(View.GONE);

				if (status == NEW) {
					statusText.setText(view.getContext().getString(StringResources.status_new));
					statusLayout.setBackground(ResourcesCompat.getDrawable(view.getResources(), android.R.drawable.ic_notification_overlay, null));
					statusText.setVisibility(View.VISIBLE);
					// Returning keeps the status layout visible; falling through to the end would
					// hide it.
					return;
				} else if (status == UNREAD) {
					// The leading space separates the text from the overlay background.
					statusText.setText(" " + view.getContext().getString(StringResources.status_unread));
					statusLayout.setBackground(ResourcesCompat.getDrawable(view.getResources(), android.R.drawable.ic_notification_overlay, null));
					statusText.setVisibility(View.VISIBLE);
					return;
				}else if (status == ANSWERED) {
					statusLayout.setBackgroundColor(Color.TRANSPARENT);
					statusIcon.setVisibility(View.VISIBLE);
					Picasso.get().load(R.drawable.icon_ok).into(statusIcon, null);
					statusText.setVisibility(View.GONE);
					return;
				} else if (status == CLOSED) {
					// A closed message loses its click handler and is greyed out, and its badge is
					// then hidden by the line below.
					view.setOnClickListener(null);
					contentView.setBackgroundColor(Color.GRAY);
					contentView.setAlpha(0.5f);
				}
			}
			// closed, read and any other status: no status badge
			statusLayout.setVisibility(View.GONE);
		}

	}

	public void setTTL(String tTL) {
		TTL = tTL;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimeStamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param username the user name to set
	 */
	public void setUserName(String username) {
		this.username = username;
	}

	/**
	 * @param user_from_screenname the user_from_screenname to set
	 */
	public void setUser_From_Screenname(String user_from_screenname) {
		this.user_from_screenname = user_from_screenname;
	}

	/**
	 * @param user_id_from the user_id_from to set
	 */
	public void setUser_Id_From(long user_id_from) {
		this.user_id_from = user_id_from;
	}

	/**
	 * @param user_from_image the user from image to set
	 */
	public void setUser_from_image(String user_from_image) {
		this.user_from_image = user_from_image;
	}

	/**
	 * @param user_id_to the user to set
	 */
	public void setUser_id_to(long user_id_to) {
		this.user_id_to = user_id_to;
	}

	/**
	 * @param user_to_image the user to image to set
	 */
	public void setUser_to_image(String user_to_image) {
		this.user_to_image = user_to_image;
	}

	/**
	 * @param userrank the user rank to set
	 */
	public void setUserrank(String userrank) {
		this.userrank = userrank;
	}

	/**
	 * @param vote the vote to set
	 */
	public void setVote(int vote) {
		this.vote = vote;
	}

	/**
	 * @param votingenabled to set voting flag
	 */
	public void setVotingEnabled(boolean votingenabled) {
		this.votingenabled = votingenabled;
	}

	@Override
	public String toString() {
		return "Message {" +
				"id='" + id + "'" +
				", app_id='" + app_id + "'" +
				", status='" + status + "'" +
				", message='" + message + "'" +
				", modified='" + modified + "'" +
				", channel_type='" + channel_type + "'" +
				", replies='" + replies + "'" +
				", score='" + score + "'" +
				", color='" + color + "'" +
				", messagekey='" + messagekey + "'" +
				", created='" + created + "'" +
				", TTL='" + TTL + "'" +
				", distance='" + distance + "'" +
				", vote='" + vote + "'" +
				", user_id_from='" + user_id_from + "'" +
				", user_id_to='" + user_id_to + "'" +
				", user_from_image='" + user_from_image + "'" +
				", user_to_image='" + user_to_image + "'" +
				", user_from_screenname='" + user_from_screenname + "'" +
				", timestamp='" + timestamp + "'" +
				", username='" + username + "'" +
				", anonuid='" + anonuid + "'" +
				", scopes='" + scopes + "'" +
				", votingenabled='" + votingenabled + "'" +
				", userrank='" + userrank + "'" +
				'}';
	}

	/**
	 * Ask for confirmation and flag the message
	 *
	 * @param context The context
	 * @param reason The reason
	 */
	public void flagMessage(final Context context, final String reason) {
		if (context != null) {
			ConfirmDialogListener confirmDialogListener = new ConfirmDialogListener() {
				@Override
				public void onPositiveClick(AlertDialog dialog) {
					dialog.dismiss();
					// Sends the raw message key and the reason passed in, after the user confirms.
					WsApi.flagMessage(context, messageKeyOf(Message.this), reason, new ThrowableCallback<String>() {
						@Override
						public void onError(Throwable throwable) {
							ToastUtils.showToast(context, context.getString(StringResources.flag_send_error), Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(String s) {
							// Defaults to the error text; it changes to success only for a
							// non-null reply that does not contain "error".
							int msgId = StringResources.flag_send_error;
							if (s != null) {
								Logger.debug(s);
								if (!s.contains("error")) {
									msgId = StringResources.flag_send_ok;
								}
							}
							ToastUtils.showToast(context, context.getString(msgId), Toast.LENGTH_SHORT);
						}
					});
				}

				@Override
				public void onNegativeClick(AlertDialog dialog) {
					dialog.dismiss();
				}
			};

			// The context is cast to Activity, so a non-Activity context throws
			// ClassCastException.
			Dialog dialog = DialogUtils.createYesNoDialogWithInput((Activity) context,
					context.getString(StringResources.yes),
					context.getString(StringResources.cancel),
					context.getString(StringResources.flag_message),
					context.getString(StringResources.notify_message),
					confirmDialogListener);

			if (dialog != null) {
				dialog.show();
			}
		}
	}

	/**
	 * delete message
	 *
	 * @param context Context
	 * @param channel Channel
	 * @param callback the callback
	 */
	public void delete(final Context context, final String channel, final VolleyCallback callback) {
		if (context != null) {
			ConfirmDialogListener confirmDialogListener = new ConfirmDialogListener() {
				@Override
				public void onPositiveClick(AlertDialog dialog) {
					dialog.dismiss();
					ArrayMap<String, String> requestParams = new ArrayMap<>();
					// The app id comes from App.readAppID, while hide sends this message's own
					// app_id.
					requestParams.put("app_id", App.readAppID(context));
					requestParams.put("channel", channel);
					requestParams.put("messagekey", messageKeyOf(Message.this));
					WSAPI2.deleteMessage(context, requestParams, callback);
				}

				@Override
				public void onNegativeClick(AlertDialog dialog) {
					dialog.dismiss();
				}
			};

			// Nothing happens when the context is null; the callback is then never invoked.
			DialogUtils.createDeleteDialog((Activity) context,
					context.getString(StringResources.yes),
					context.getString(StringResources.no),
					context.getString(StringResources.delete_message_title),
					AppUtils.getPoliteText(context,
							StringResources.polite_delete_message_text,
							StringResources.delete_message_text),
					confirmDialogListener).show();
		}
	}

	/**
	 * hide message
	 *
	 * @param context Context
	 * @param channel Channel
	 * @param callback the callback
	 */
	public void hide(final Context context, final String channel, final VolleyCallback callback) {
		if (context != null) {
			ConfirmDialogListener confirmDialogListener = new ConfirmDialogListener() {
				@Override
				public void onPositiveClick(AlertDialog dialog) {
					dialog.dismiss();
					ArrayMap<String, String> requestParams = new ArrayMap<>();
					requestParams.put("app_id", appIdOf(Message.this));
					requestParams.put("channel", channel);
					requestParams.put("messagekey", messageKeyOf(Message.this));
					WSAPI2.hideMessage(context, messageKeyOf(Message.this), requestParams, callback);
				}

				@Override
				public void onNegativeClick(AlertDialog dialog) {
					dialog.dismiss();
				}
			};

			DialogUtils.createDeleteDialog((Activity) context,
					context.getString(StringResources.yes),
					context.getString(StringResources.no),
					context.getString(StringResources.hide_message_title),
					AppUtils.getPoliteText(context,
							StringResources.polite_hide_message_text,
							StringResources.hide_message_text),
					confirmDialogListener).show();
		}
	}

}
