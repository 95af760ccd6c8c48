/*
 * Assembles a Subscriptions object by reading one JSON object key by key. Each array-valued key
 * (usergroups, vouchers, contents, apps, users, containers, channels) is passed to its own list
 * reader on the same JsonReader. Each list reader is called only after peek shows BEGIN_ARRAY, so
 * a null or scalar under those keys is skipped and that setter is never called. Keys not listed
 * are skipped, so extra keys do not break parsing.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Subscriptions;

import java.io.IOException;

/**
 * SubscriptionsReader uses a stream reader to read a subscriptions object
 */
public class SubscriptionsReader {
	
	private final static String TAG = SubscriptionsReader.class.getName();
	
	/**
	 * Reads a Subscriptions object from a json string
	 * @param jsonReader the stream reader that parses the object
	 * @return the subscriptions object
	 */
	public static Subscriptions readSubscriptions(JsonReader jsonReader) throws IOException {
		Subscriptions subscriptions = new Subscriptions();
		jsonReader.beginObject();
		while(jsonReader.hasNext()){
			String name = jsonReader.nextName();
			switch(name){
				case "usergroups":
					// The list readers are entered mid-stream, which is why the peek guard is
					// needed; for example "usergroups": null is skipped and leaves the usergroups
					// field unset.
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setUsergroups(UserGroupListReader.readUserGroups(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				case "vouchers":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setVouchers(VoucherListReader.readVouchers(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				case "contents":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setContents(ContentListReader.readContentList(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				case "apps":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setApps(AppsReader.readApps(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				// The users key feeds the user-group user list, read through
				// UserGroupUserListReader.
				case "users":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setUserGroupUsers(UserGroupUserListReader.readUserGroupUsers(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				case "containers":
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setContainers(ContainersListReader.readContainers(jsonReader));
						break;
					}
					jsonReader.skipValue();
					break;
				case "channels":
					// A channels value that is not an array falls through to the default branch
					// and is skipped.
					if(jsonReader.peek() == JsonToken.BEGIN_ARRAY){
						subscriptions.setChannels(ChannelListReader.readChannels(jsonReader));
						break;
					}
				default:
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		return subscriptions;
	}
}
