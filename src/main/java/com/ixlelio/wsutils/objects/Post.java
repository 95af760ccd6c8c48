/*
 * Holds one post's data, filled in through setters and read through getters that turn null strings
 * into "" and, for content and user images, add a missing URL scheme. The content and created
 * fields and getAdKey() come from the Sponsor superclass. like, dislike and flag send this post's
 * numeric id to WsApi and pass the outcome on to an InteractionCallback. Getters can be called in
 * any order, but getUser_image and getOrigin_user_image write their normalized value back into the
 * field, so later reads and toString see the changed string.
 */
package com.ixlelio.wsutils.objects;

import android.content.Context;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.WsApi;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class Post extends Sponsor  {
	/**
	 * Passed to WsApi.like as the object type of every like or dislike. Its hash is also the
	 * single hash code that every post returns.
	 */
	public static final String OBJECT_TYPE = "post";

	public static final String TYPE_TEXT = "TXT";
	public static final String TYPE_URL = "URL";
	public static final String TYPE_EVI = "EVI";
	public static final String TYPE_FUNCTION = "FUN";
	public static final String TYPE_PICTURE = "PIC";
	public static final String TYPE_VIDEO = "VID";
	public static final String TYPE_PAGE = "PAG";

	public static final String ACTION_LIKE = "like";
	public static final String ACTION_DISLIKE = "dislike";
	public static final String ACTION_REBLOG = "reblog";
	public static final String ACTION_ABUSE = "abuse";
	public static final String ACTION_FOLLOW = "follow";

	public static final String ORIGIN_NAME_YOUTUBE = "YOUTUBE";


	private static final String TAG = Post.class.getName();

	private int participated;
	private String bubble_id;
	private String client_id;
	private String container_id;
	private String video;
	private int liked;
	private double ratio;
	private float latitude;
	private float longitude;
	private long timestamp;
	private int altitude;
	private long user_id;
	private String user_image;
	private String user_screenname;
	private String origin_screenname;
	private String origin_user_id;
	private String origin_user_image;
	private String origin;
	private String origin_name;
	private long num_likes;
	private long num_reblogs;
	private long num_comments;
	/**
	 * Starts as "" while the other strings start null, but the setter accepts null, so the getter
	 * still guards against it.
	 */
	private String created_localtime = "";
	private String modified;
	private ArrayList<Comment> comments;
	private double distance;
	private String share_url;
	/**
	 * Defaults to 0 until setId is called. It is sent as a decimal string by like, dislike and
	 * flag, and equals compares it.
	 */
	private int id = 0;
	private String profile_url = "";
	private String origin_user_full_name;
	private String origin_id;
	private String origin_url;

	public int getAltitude() {
		return altitude;
	}

	public String getBubble_id() {
		String result;
		result = bubble_id;
		if (bubble_id == null) {
			result = "";
		}

		return result;
	}

	public String getClient_id() {
		String result;
		result = client_id;
		if (client_id == null) {
			result = "";
		}

		return result;
	}

	/**
	 * A null list yields a new empty list that is not stored, so adding to the result does nothing
	 * to the post; use setComments to attach a list.
	 */
	public ArrayList<Comment> getComments() {
		return comments == null ? new ArrayList<Comment>() : comments;
	}

	public String getContainer_id() {
		return container_id == null ? "" : container_id;
	}

	@Override
	public String getContent() {
		String result;
		result = content;
		if (content == null || content.equals("") ) {
			result = "";
		}
		else if( !content.contains("http://") && !content.contains("https://") ) {
			result = "http://" + content;
		}
		return result;
	}

	@Override
	public String getCreated() {
		return created == null ? "" : created;
	}

	public String getCreated_localtime() {
		return created_localtime == null ? "" : created_localtime;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Equality needs non-null content on both sides; then either equal content or equal id is
	 * enough. Two posts with the same id but differing content are equal, so all posts share one
	 * hash code.
	 */
	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Post post = (Post) o;

		// only posts with content on both sides can be equal: same content or same id
		return content!=null && post.getContent()!=null && (content.equals(post.getContent()) || id==post.getId());
	}

	/**
	 * Equality may hold through either content or id, so no single field can feed the hash; every
	 * post gets the same constant hash code.
	 */
	@Override
	public int hashCode() {
		return OBJECT_TYPE.hashCode();
	}

	public int getId() {

		return id;
	}
	public String getOriginURL() {

		return origin_url == null ? "" : origin_url;
	}
	public String getOriginId() {

		return origin_id == null ? "" : origin_id;
	}
	public float getLatitude() {
		return latitude;
	}

	public int getLiked() {
		return liked;
	}

	public float getLongitude() {
		return longitude;
	}

	public String getModified() {
		return modified == null ? "" : modified;
	}

	public long getNum_comments() {
		return num_comments;
	}

	public long getNum_likes() {
		return num_likes;
	}

	public long getNum_reblogs() {
		return num_reblogs;
	}

	public String getOrigin() {
		return origin == null ? "" : origin;
	}

	public String getOrigin_name() {
		return origin_name == null ? "" : origin_name;
	}

    public String getOrigin_screenname() {
        return origin_screenname == null ? "" : origin_screenname;
    }

	public String getOrigin_user_full_name() {
		return origin_user_full_name == null ? "" : origin_user_full_name;
	}


	public String getOrigin_user_id() {
		String result;
		result = origin_user_id;
		if (origin_user_id == null) {
			result = "";
		}
		return result;
	}

	public String getOrigin_user_image() {
		String result;
		result = origin_user_image;
		if (origin_user_image == null) {
			result = "";
		}
		else if( !origin_user_image.contains("http:") && !origin_user_image.contains("https:"))
		{
			result = "https:" + origin_user_image;
			// Storing the prefixed value means later calls skip the check, and toString prints the
			// prefixed form.
			origin_user_image = result;
		}
		return result;
	}

	public int getParticipated() {
		return participated;
	}

	public String getProfileUrl() {
		return profile_url == null ? "" : profile_url;
	}

	public double getRatio() {
		return ratio;
	}

	public String getShare_url() {
		return share_url == null ? "" : share_url;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getUser_id() {
		return user_id;
	}

	/**
	 * Follows the same rule as getOrigin_user_image: a value with no "http:" or "https:" gets
	 * "https:" prepended, and the result is written back to user_image.
	 */
	public String getUser_image() {
		String result;
		result = user_image;
		if (user_image == null) {
			result = "";
		}
		else if( !user_image.contains("http:") && !user_image.contains("https:")) {
			result = "https:" + user_image;
			user_image = result;
		}

		return result;
	}

	public String getUser_screenname() {
		String result;

		result = user_screenname;
		if (user_screenname == null) {
			result = "";
		}

		return result;
	}

	public String getVideo() {
		return video == null ? "" : video;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void setBubble_id(String bubble_id) {
		this.bubble_id = bubble_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public void setContainer_id(String container_id) {
		this.container_id = container_id;
	}

	/**
	 * Stores the raw text; the scheme is added only when getContent reads it.
	 */
	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void setCreated(String created) {
		this.created = created;
	}

	public void setCreated_localtime(String created_localtime) {
		this.created_localtime = created_localtime;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setId(int id ) {
		this.id = id;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public void setOriginURL(String origin_url ) {
		this.origin_url = origin_url;
	}
	public void setOriginId(String origin_id ) {
		this.origin_id = origin_id;
	}
	public void setLiked(int liked) {
		this.liked = liked;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setNum_comments(long num_comments) {
		this.num_comments = num_comments;
	}

	public void setNum_likes(long num_likes) {
		this.num_likes = num_likes;
	}

	public void setNum_reblogs(long num_reblogs) {
		this.num_reblogs = num_reblogs;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setOrigin_name(String origin_name) {
		this.origin_name = origin_name;
	}

    public void setOrigin_screenname(String origin_screenname) {
        this.origin_screenname = origin_screenname;
    }

	public void setOrigin_user_full_name(String origin_user_full_name) {
		this.origin_user_full_name = origin_user_full_name;
	}

	public void setOrigin_user_id(String origin_user_id) {
		this.origin_user_id = origin_user_id;
	}

	public void setOrigin_user_image(String origin_user_image) {
		this.origin_user_image = origin_user_image;
	}

	public void setParticipated(int participated) {
		this.participated = participated;
	}

	public void setProfileUrl(String profile_url) {
		this.profile_url = profile_url;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public void setUser_screenname(String user_screenname) {
		this.user_screenname = user_screenname;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * Prints the raw fields, not the getters' results, so null strings show as "null" and content
	 * appears without any added scheme. participated, profile_url, origin_user_full_name,
	 * origin_id and origin_url are not included.
	 */
	@Override
	public String toString() {
		return "Post{" +
				"id='" + id + '\'' +
				", bubble_id='" + bubble_id + '\'' +
				", client_id='" + client_id + '\'' +
				", container_id='" + container_id + '\'' +
				", content='" + content + '\'' +
				", video='" + video + '\'' +
				", liked=" + liked +
				", ratio=" + ratio +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", timestamp=" + timestamp +
				", altitude=" + altitude +
				", user_id=" + user_id +
				", user_image='" + user_image + '\'' +
				", user_screenname='" + user_screenname + '\'' +
                ", origin_screenname='" + origin_screenname + '\'' +
				", origin_user_id='" + origin_user_id + '\'' +
				", origin_user_image='" + origin_user_image + '\'' +
				", origin='" + origin + '\'' +
				", origin_name='" + origin_name + '\'' +
				", num_likes=" + num_likes +
				", num_reblogs=" + num_reblogs +
				", num_comments=" + num_comments +
				", created='" + created + '\'' +
				", created_localtime='" + created_localtime + '\'' +
				", modified='" + modified + '\'' +
				", comments=" + comments +
				", distance=" + distance +
				", share_url='" + share_url + '\'' +
				'}';
	}

	/**
	 * Calls WsApi.like with true for this post's id and an "adkey" parameter taken from
	 * getAdKey(). The request is sent even when callback is null; the results are then dropped.
	 */
	public void like(Context context, final InteractionCallback callback) {

		ArrayMap<String, String> params = new ArrayMap<>();
		params.put( "adkey", getAdKey() );

		WsApi.like(context, true, OBJECT_TYPE, String.valueOf( id ), params, new ThrowableCallback<Interaction>() {
			@Override
			public void onSuccess(Interaction result) {
				if (callback == null) {
					return;
				}
				// A response can reach the success path while still carrying error text; only an
				// empty error string counts as success.
				if( result.getError().isEmpty() ) {
					callback.onSuccess(result);
				}
				else {
					// The new Throwable has no message, so the server's error text does not reach
					// the caller.
					callback.onError(new Throwable());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if(callback!=null) {
					callback.onError(throwable);
				}
			}
		});

	}
	/**
	 * Uses the same WsApi.like call as like, with false in place of true, and handles the outcome
	 * the same way.
	 */
	public void dislike(Context context, final InteractionCallback callback) {

		ArrayMap<String, String> params = new ArrayMap<>();
		params.put( "adkey", getAdKey() );

		WsApi.like(context, false, OBJECT_TYPE, String.valueOf( id ), params, new ThrowableCallback<Interaction>() {
			@Override
			public void onSuccess(Interaction result) {
				if (callback == null) {
					return;
				}
				if (result.getError().isEmpty()) {
					callback.onSuccess(result);
				}
				else {
					callback.onError(new Throwable());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				if (callback != null) {
					callback.onError(throwable);
				}
			}
		});

	}

	/**
	 * Sends only the post id to WsApi.flag, with no adkey parameter. The response string is
	 * ignored: on success the callback gets a new, empty Interaction.
	 */
	public void flag(Context context, final InteractionCallback callback) {

		WsApi.flag(context, String.valueOf( id ), new ThrowableCallback<String>() {
			@Override
			public void onSuccess(String response) {
				if(callback!=null) {
					callback.onSuccess(new Interaction() );
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// An error delivered as a null throwable reaches neither callback method.
				if(  throwable!= null && callback!=null) {
					callback.onError(throwable);
				}
			}
		});
	}


}
