package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class InfoView
{

	/**
	 * tag for logging
	 */
	static final private String TAG = InfoView.class.getName();
	private ArrayList<Sponsor> infoview;

	/**
	 * Die Funktion liefert eine Liste von Sponsor Objekten.
	 *
	 * @return eine Liste mit Sponsor-Objekten.
	 */
	public ArrayList<Sponsor> getSponsors()
	{
		// While the field is null, a new empty list is returned per call; additions to it are not
		// kept.
		return (infoview == null)? new ArrayList<Sponsor>() : infoview;
	}

	/**
	 * Die Funktion speichert eine Liste von Sponsor Objekten.
	 *
	 * @param sponsor
	 * Inhalt von Sponsor-Objekten.
	 */
	public void setSponsors(final ArrayList<Sponsor> sponsor)
	{
		// The list is kept by reference without copying.
		this.infoview = sponsor;
	}

	@Override
	public String toString()
	{
		return new StringBuilder().append("InfoView{").append("infoview='")
				.append(this.infoview).append("'").append("}")
				.toString();
	}
}
