/*
 * Groups apps, channels and invitations into three lists that start empty. Each getter returns a
 * fresh empty list when a setter has stored null, so items a caller adds to that returned list are
 * not kept in this object.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class Invitations
{

	/**
	 * tag for logging
	 */
	static final private String TAG = Invitations.class.getName();
	private ArrayList<App> apps = new ArrayList<>();
	private ArrayList<Channel> channels = new ArrayList<>();
	private ArrayList<Invitation> invitations = new ArrayList<>();

	public ArrayList<App> getApps()
	{
		return (apps == null)? new ArrayList<App>() : apps;
	}

	public ArrayList<Channel> getChannels()
	{
		return (channels == null)? new ArrayList<Channel>() : channels;
	}

	public ArrayList<Invitation> getInvitations()
	{
		return (invitations == null)? new ArrayList<Invitation>() : invitations;
	}

	public void setApps(ArrayList<App> apps)
	{
		this.apps = apps;
	}

	public void setChannels(ArrayList<Channel> channels)
	{
		this.channels = channels;
	}

	public void setInvitations(ArrayList<Invitation> invitations)
	{
		this.invitations = invitations;
	}

	@Override
	public String toString()
	{
		// Uses the raw fields rather than the getters, so a list set to null prints as null
		// instead of as an empty list.
		return new StringBuilder().append("Invitations {").append("apps='")
				.append(this.apps).append("', ").append("channels='")
				.append(this.channels).append("', ").append("invitations='")
				.append(this.invitations)
				.append("'").append("}").toString();
	}
}
