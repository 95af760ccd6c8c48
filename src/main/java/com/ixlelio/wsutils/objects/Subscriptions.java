package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * Holds the lists of subscribed objects. The constructor fills everything except vouchers.
 */
public class Subscriptions {
	private static final String TAG = "com.ixlelio.wsutils.objects.Subscriptions";
	private ArrayList<App> apps;
	private ArrayList<Channel> channels;
	private ArrayList<Container> containers;
	private ArrayList<Content> contents;
	private UserGroupUsers usergroupusers;
	private Usergroups usergroups;
	private Vouchers vouchers;

	public Subscriptions() {
		apps = new ArrayList<>();
		channels = new ArrayList<>();
		containers = new ArrayList<>();
		contents = new ArrayList<>();
		usergroups = new Usergroups();
		usergroupusers = new UserGroupUsers();
	}

	/**
	 * @return ArrayList<App> - with the subscribed apps.
	 */
	public ArrayList<App> getApps() {
		// The null-fallback getters return a fresh empty instance that is not stored, so adding to
		// it after the field was set to null changes nothing.
		return apps == null ? new ArrayList<App>() : apps;
	}

	/**
	 * @return ArrayList<Channel> - with the subscribed channels.
	 */
	public ArrayList<Channel> getChannels() {
		return channels == null ? new ArrayList<Channel>() : channels;
	}

	/**
	 *
	 * @return ArrayList<Container> - with the subscribed containers
	 */
	public ArrayList<Container> getContainers() {
		return containers == null ? new ArrayList<Container>() : containers;
	}

	/**
	 *
	 * @return ArrayList<Content> - with the contents, may be null
	 */
	public ArrayList<Content> getContents() {
		return contents;
	}

	/**
	 *
	 * @return UserGroupUsers - the user group users
	 */
	public UserGroupUsers getUserGroupUsers() {
		return usergroupusers;
	}

	/**
	 *
	 * @return Usergroups - the user groups
	 */
	public Usergroups getUsergroups(){
		return usergroups;
	}

	/**
	 * @return Vouchers - with the subscribed vouchers
	 */
	public Vouchers getVouchers() {
		// Vouchers is never created in the constructor, so this returns a new, unsaved Vouchers
		// until setVouchers is called.
		return vouchers == null ? new Vouchers() : vouchers;
	}

	public void setApps(ArrayList<App> apps) {
		this.apps = apps;
	}

	public void setChannels(ArrayList<Channel> channels) {
		this.channels = channels;
	}

	public void setContainers(ArrayList<Container> containers) {
		this.containers = containers;
	}

	public void setContents(ArrayList<Content> contents) {
		this.contents = contents;
	}

	public void setUserGroupUsers(UserGroupUsers usergroupusers) {
		this.usergroupusers = usergroupusers;
	}

	public void setUsergroups(Usergroups usergroups) {
		this.usergroups = usergroups;
	}

	/**
	 * @param vouchers vouchers - the subscribed vouchers
	 */
	public void setVouchers(Vouchers vouchers) {
		this.vouchers = vouchers;
	}

	@Override
	public String toString() {
		// The output omits contents, usergroups and usergroupusers.
		return "Subscriptions {" +
				", apps='" + apps + "'" +
				", channels='" + channels + "'" +
				", containers='" + containers + "'" +
				", vouchers='" + vouchers + "'" +
				"}";
	}
}
