/*
 * Plain holder for one invitation's title, key, link prefix and subscription key. Only title
 * starts as an empty string; the other fields start null, and their getters return them without
 * any null guard.
 */
package com.ixlelio.wsutils.objects;

public class Invitation
{

	private String title = "";
	private String key;
	private String linkPrefix;
	private String subscriptionKey;

	public String getKey()
	{
		return key;
	}

	public String getLinkPrefix()
	{
		return linkPrefix;
	}

	public String getSubscriptionKey()
	{
		return subscriptionKey;
	}

	public String getTitle()
	{
		return title;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setSubscriptionKey(String subscriptionKey)
	{
		this.subscriptionKey = subscriptionKey;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setlinkPrefix(String linkPrefix)
	{
		this.linkPrefix = linkPrefix;
	}
}
