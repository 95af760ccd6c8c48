/*
 * Wraps a single Points value. getPoints returns a new Points when none is set, without storing
 * it.
 */
package com.ixlelio.wsutils.objects;

public class Transaction {
	private static final String TAG = "com.ixlelio.wsutils.objects.Transaction";
	private Points points;

	public Transaction() {
	}

	public Points getPoints() {
		return points == null ? new Points() : points;
	}

	public void setPoints(Points points) {
		this.points = points;
	}

	@Override
	public String toString() {
		return "Transaction {" +
				"points='" + points + "'" +
				"}";
	}
}
