package com.ixlelio.wsutils.objects;

/**
 * Plain holder for a position; coordinates and timestamp are kept as strings, and each string
 * getter returns "" when its field was set to null, so callers never see null.
 */
public class Location {

	private static final String TAG = Location.class.getName();
	private String latitude = "";
	private String longitude = "";
	private String timestamp = "";
	private long altitude;

	public Location() {
	}

	/**
	 * @return the altitude
	 */
	public long getAltitude() {
		return altitude;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		// A setter may store null; this getter turns that back into an empty string.
		return latitude == null ? "" : latitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude == null ? "" : longitude;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp == null ? "" : timestamp;
	}

	/**
	 * @param altitude the altitude to set
	 */
	public void setAltitude(long altitude) {
		this.altitude = altitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so a null set through a setter shows as "null" here even though
		// the getters return "".
		return "Location {" +
				"latitude='" + latitude + "'" +
				", longitude='" + longitude + "'" +
				", timestamp='" + timestamp + "'" +
				", altitude='" + altitude + "'" +
				'}';
	}


}
