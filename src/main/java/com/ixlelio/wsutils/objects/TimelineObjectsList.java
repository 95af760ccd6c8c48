/*
 * Deprecated wrapper for a list of timeline objects plus meta, status and paging maps. With no
 * constructor, every field starts null until set. Each getter then returns a new empty collection
 * that is not stored, so anything added to it is lost.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class TimelineObjectsList {
	private static final String TAG = "com.ixlelio.wsutils.objects.TimelineObjectsList";
	private ArrayList<TimelineObject> objects;
	/**
	 * The meta and status maps keep values as Object, while paging maps strings to strings.
	 */
	private HashMap<String, Object> meta;
	private HashMap<String, Object> status;
	private HashMap<String, String> paging;

	public HashMap<String, Object> getMeta() {
		return meta == null ? new HashMap<String, Object>() : meta;
	}

	public ArrayList<TimelineObject> getObjects() {
		return objects == null ? new ArrayList<TimelineObject>() : objects;
	}

	public HashMap<String, String> getPaging() {
		return paging == null ? new HashMap<String, String>() : paging;
	}

	public HashMap<String, Object> getStatus() {
		return status == null ? new HashMap<String, Object>() : status;
	}

	public void setMeta(HashMap<String, Object> meta) {
		this.meta = meta;
	}

	public void setObjects(ArrayList<TimelineObject> objects) {
		this.objects = objects;
	}

	public void setPaging(HashMap<String, String> paging) {
		this.paging = paging;
	}

	public void setStatus(HashMap<String, Object> status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "TimelineObjectsList {" +
				", objects='" + objects + "'" +
				", meta='" + meta + "'" +
				", status='" + status + "'" +
				", paging='" + paging + "'" +
				"}";
	}
}
