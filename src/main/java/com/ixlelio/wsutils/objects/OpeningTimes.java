/*
 * Wraps a list of Next entries, each holding a date, a start time and an end time.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class OpeningTimes {
	private static final String TAG = OpeningTimes.class.getName();
	private ArrayList<Next> next;

	public OpeningTimes() {
	}

	/**
	 * @return the next
	 */
	public ArrayList<Next> getNext() {
		// While the field is unset, each call returns a new empty list, so items added to it are
		// not stored.
		return next == null ? new ArrayList<Next>() : next;
	}

	/**
	 * @param next the next to set
	 */
	public void setNext(ArrayList<Next> next) {
		this.next = next;
	}

	@Override
	public String toString() {
		return "OpeningTimes {" +
				"next='" + next + "39}";
	}

}
