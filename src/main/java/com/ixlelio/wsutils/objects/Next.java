package com.ixlelio.wsutils.objects;

/**
 * One dated time slot; the string getters return "" for any field set to null.
 */
public class Next {

	private static final String TAG = Next.class.getName();

	private String date = "";
	private String starttime = "";
	private String endtime = "";

	public Next() {
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date == null ? "" : date;
	}

	/**
	 * @return the endtime
	 */
	public String getEndTime() {
		return endtime == null ? "" : endtime;
	}

	/**
	 * @return the starttime
	 */
	public String getStartTime() {
		return starttime == null ? "" : starttime;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param endtime the endtime to set
	 */
	public void setEndTime(String endtime) {
		this.endtime = endtime;
	}

	/**
	 * @param starttime the starttime to set
	 */
	public void setStartTime(String starttime) {
		this.starttime = starttime;
	}

	@Override
	public String toString() {
		// The label reads "Comment" even though the class is Next, which matters when searching
		// logs.
		return "Comment{" +
				"date='" + date + '\'' +
				", starttime='" + starttime + '\'' +
				", endtime='" + endtime + '\'' +
				'}';
	}


}
