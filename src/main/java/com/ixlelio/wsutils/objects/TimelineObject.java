/*
 * Deprecated holder that pairs a type string with a raw Gson JsonObject. The getters return "" or
 * a new empty JsonObject in place of null, and that new object is not stored, so changes made to
 * it are lost.
 */
package com.ixlelio.wsutils.objects;

import com.google.gson.JsonObject;

@Deprecated
public class TimelineObject {
	private static final String TAG = "com.ixlelio.wsutils.objects.TimelineObject";
	private String type;
	private JsonObject object;

	public TimelineObject() {
		type = "";
	}

	public JsonObject getObject() {
		return object == null ? new JsonObject() : object;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setObject(JsonObject object) {
		this.object = object;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "TimelineObject {" +
				", type='" + type + "'" +
				", object='" + object + "'" +
				"}";
	}
}
