package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Die Klasse stellt ein Container dar.
 *
 */
public class Container
{
	/**
	 * tag for logging
	 */
	static final private String TAG = Container.class.getName();

	/**
	 * Containerservice Id
	 */
	private String id = "";
	/**
	 * Container Id
	 */
	private int board_id = 0;
	/**
	 * Containertitel/-name
	 */
	private String title = "";
	/**
	 * Icon, Platzhalter oder http/s URL
	 */
	private String icon = "";
	/**
	 * Subscription-Key des Containers
	 */
	private String subscriptionkey = "";
	/**
	 * Zugriffsbeschränkung (z. B. AppRestriction)
	 */
	private String restriction = "";
	/**
	 * Benutzerspezifische Lese-Rechte
	 */
	private int roleread = 0;
	/**
	 * Benutzerspezifische Schreib-Rechte
	 */
	private int rolewrite = 0;
	/**
	 * Benutzerspezifische Ändern-Rechte
	 */
	private int rolemodify = 0;
	/**
	 * Benutzerspezifische Löschen-Rechte
	 */
	private int roledelete = 0;
	/**
	 * Benutzerspezifische Einladen-Rechte
	 */
	private int roleinvite = 0;
	/**
	 * Weitere Einstellungen des Containers
	 */
	private RemoteSettings settings;
	/**
	 * Remote Scopes
	 */
	private Scopes scopes;
	/**
	 * ArrayList mit Posts
	 */
	private ArrayList<Post> posts;
	/**
	 * Eine ArrayList mit Timeline-Objekten.
	 */
	@Deprecated
	private ArrayList<TimelineObject> objects;
	/**
	 * Paging-Objekt besteht aus HashMap.
	 */
	private HashMap<String, String> paging;

	/**
	 * Die Funktion liefert die Container Id.
	 *
	 * @return Container Id als int.
	 */
	public int getBoardId()
	{
		// board_id is a primitive int, so it defaults to 0 and never needs a null guard, unlike
		// the String fields of this container.
		return board_id;
	}

	/**
	 * Diese Funktion liefert den Icon, Platzhalter oder http/s URL.
	 *
	 * @return Iconname fuer den Platzhalter oder kompletter Server-URL.
	 */
	public String getIcon()
	{
		// A null icon, for example after setIcon(null), is returned as an empty string, so callers
		// can test for emptiness without a separate null check.
		return (icon == null)? "" : icon;
	}

	/**
	 * Diese Funktion liefert die Id des Containers.
	 *
	 * @return Id als String.
	 */
	public String getId()
	{
		// Same null rule as the other String getters: a null id comes back as an empty string,
		// never as null.
		return (id == null)? "" : id;
	}

	/**
	 * Diese Funktion liefert die Liste der Timeline-Objekte.
	 *
	 * @return Liste der Timeline-Objekte.
	 */
	@Deprecated
	public ArrayList<TimelineObject> getObjects()
	{
		// When no list is stored, a new empty list is returned on every call; adding to it does
		// not store anything in this container.
		return (objects == null)? new ArrayList<TimelineObject>() : objects;
	}

	/**
	 * Diese Funktion liefert ein Paging-Objekt.
	 *
	 * @return Paging-Objekt als HashMap.
	 */
	public HashMap<String, String> getPaging()
	{
		// A fresh, unattached HashMap is returned while paging is null, so entries put into it are
		// lost; use setPaging to keep a map.
		return (paging == null)? new HashMap<String, String>() : paging;
	}

	/**
	 * Diese Funktion liefert ArrayList mit Posts.
	 *
	 * @return ArrayList mit Posts.
	 */
	public ArrayList<Post> getPosts()
	{
		// While posts is null, each call returns a different empty list, so appending to the
		// result is only kept once a list has been set with setPosts.
		return (posts == null)? new ArrayList<Post>() : posts;
	}

	/**
	 * Die Funktion liefert Remote-Settings.
	 *
	 * @return ein RemoteSettings Objekt
	 */
	public RemoteSettings getRemoteSettings()
	{
		// A default RemoteSettings is created per call when none is set; changes to it are not
		// kept unless it is passed to setSettings.
		return (settings == null)? new RemoteSettings() : settings;
	}

	/**
	 * Die Funktion liefert remote Zugriffsbeschreibungen als Werte z. B
	 * AppRestriction.
	 *
	 * @return ein String mit den Zugriffsbeschreibungen.
	 */
	public String getRestriction()
	{
		return (restriction == null)? "" : restriction;
	}

	/**
	 * Die Funktion liefert Scopes.
	 *
	 * @return ein Scopes Objekt
	 */
	public Scopes getScopes()
	{
		// A new Scopes object is built on every call while the field is null, so two calls never
		// return the same instance then.
		return (scopes == null)? new Scopes() : scopes;

	}

	/**
	 * Die Funktion liefert die Subscription für den Container.
	 *
	 * @return einen String mit der Subscription
	 */
	public String getSubscriptionKey()
	{
		return (subscriptionkey == null)? "" : subscriptionkey;
	}

	/**
	 * Die Funktion liefert den Titel des Containers.
	 *
	 * @return einen String mit dem Titel.
	 */
	public String getTitle()
	{
		return (title == null)? "" : title;
	}

	/**
	 * Die Funktion liefert benutzerspezifischen Löschen-Rechte des Containers.
	 *
	 * @return Löschen-Rechte als int.
	 */
	public int isRoleDelete()
	{
		// Despite the is prefix these role getters return the raw int value, not a boolean.
		return roledelete;
	}

	/**
	 * Die Funktion liefert benutzerspezifischen Einladen-Rechte des Containers.
	 *
	 * @return Einladen-Rechte als int.
	 */
	public int isRoleInvite()
	{
		return roleinvite;
	}

	/**
	 * Die Funktion liefert benutzerspezifischen Ändern-Rechte des Containers.
	 *
	 * @return Ändern-Rechte als int.
	 */
	public int isRoleModify()
	{
		return rolemodify;
	}

	/**
	 * Die Funktion liefert den Inhalt vom roleRead des Containers.
	 *
	 * @return Lese-Rechte als int.
	 */
	public int isRoleRead()
	{
		return roleread;
	}

	/**
	 * Die Funktion liefert benutzerspezifischen Schreiben-Rechte des Containers.
	 *
	 * @return Schreib-Rechte als int.
	 */
	public int isRoleWrite()
	{
		return rolewrite;
	}

	/**
	 * Die Funktion speichert die Container Id.
	 *
	 * @param board_id
	 * Container Id als int.
	 */
	public void setBoardId(final int board_id)
	{
		this.board_id = board_id;
	}

	/**
	 * Die Funktion speichert den icon fuer Container.
	 *
	 * @param icon
	 * Iconname fuer den Platzhalter oder Server-URL.
	 */
	public void setIcon(final String icon)
	{
		this.icon = icon;
	}

	/**
	 * Die Funktion speichert für die Container Identifikation.
	 *
	 * @param id
	 * Container Id als String.
	 */
	public void setId(final String id)
	{
		// No null check here; the getter maps a stored null back to an empty string.
		this.id = id;
	}

	/**
	 * Die Funktion speichert die Liste der Timeline-Objekte.
	 *
	 * @param objects
	 * Liste der Timeline-Objekte.
	 */
	@Deprecated
	public void setObjects(final ArrayList<TimelineObject> objects)
	{
		this.objects = objects;
	}

	/**
	 * Die Funktion speichert ein Paging-Objekt.
	 *
	 * @param paging
	 * Paging-Objekt als HashMap.
	 */
	public void setPaging(final HashMap<String, String> paging)
	{
		this.paging = paging;
	}

	/**
	 * Die Funktion speichert die ArrayListe mit Posts.
	 *
	 * @param posts
	 * Posts in der ArrayList.
	 */
	public void setPosts(final ArrayList<Post> posts)
	{
		this.posts = posts;
	}

	/**
	 * Die Funktion speichert remote Zugriffsbeschreibungen als Werte
	 * z. B AppRestriction.
	 *
	 * @param restriction
	 * Zugriffsbeschreibungen als Werte in einem String.
	 */
	public void setRestriction(final String restriction)
	{
		this.restriction = restriction;
	}

	/**
	 * Die Funktion speichert benutzerspezifischen Löschen-Rechte des
	 * Containers.
	 *
	 * @param roledelete
	 * Löschen-Rechte als int.
	 */
	public void setRoleDelete(final int roledelete)
	{
		this.roledelete = roledelete;
	}

	/**
	 * Die Funktion speichert benutzerspezifischen Einladen-Rechte des
	 * Containers.
	 *
	 * @param roleinvite
	 * Einladen-Rechte als int.
	 */
	public void setRoleInvite(final int roleinvite)
	{
		this.roleinvite = roleinvite;
	}

	/**
	 * Die Funktion speichert benutzerspezifischen Ändern-Rechte des Containers.
	 *
	 * @param rolemodify
	 * Ändern-Rechte als int.
	 */
	public void setRoleModify(final int rolemodify)
	{
		this.rolemodify = rolemodify;
	}

	/**
	 * Die Funktion speichert den Inhalt vom roleRead des Containers.
	 *
	 * @param roleread
	 * Lese-Rechte als int.
	 */
	public void setRoleRead(final int roleread)
	{
		this.roleread = roleread;
	}

	/**
	 * Die Funktion speichert benutzerspezifischen Schreiben-Rechte des
	 * Containers.
	 *
	 * @param rolewrite
	 * Schreib-Rechte als int.
	 */
	public void setRoleWrite(final int rolewrite)
	{
		this.rolewrite = rolewrite;
	}

	/**
	 * Die Funktion setzt die Scopes auf die als Parameter gegebenen Wert
	 *
	 * @param scopes
	 * die neue Scopes
	 */
	public void setScopes(final Scopes scopes)
	{
		this.scopes = scopes;
	}

	/**
	 * Die Funktion setzt die Settings auf die als Parameter gegebenen Wert
	 *
	 * @param settings
	 * die neue Settings
	 */
	public void setSettings(final RemoteSettings settings)
	{
		this.settings = settings;
	}

	/**
	 * Die Funktion speichert die Subscription für den Container.
	 *
	 * @param subscriptionkey
	 * Subscription für den Container.
	 */
	public void setSubscriptionKey(final String subscriptionkey)
	{
		this.subscriptionkey = subscriptionkey;
	}

	/**
	 * Die Funktion speichert den Titel des Containers.
	 *
	 * @param title
	 * Inhalt von title als String.
	 */
	public void setTitle(final String title)
	{
		this.title = title;
	}

	/**
	 * Erzeugt eine Textdarstellung des Containers.
	 *
	 * @return einen String als Ausgabe
	 */
	@Override
	public String toString()
	{
		// toString prints the raw fields, so null fields appear as "null" here even though the
		// getters would return empty values.
		return new StringBuilder().append("Container {").append("id='")
				.append(this.id).append("', ").append("board_id='")
				.append(this.board_id).append("', ").append("title='")
				.append(this.title).append("', ").append("icon='")
				.append(this.icon).append("', ").append("subscriptionkey='")
				.append(this.subscriptionkey).append("', ")
				.append("restriction='").append(this.restriction).append("', ")
				.append("roleread='").append(this.roleread).append("', ")
				.append("rolewrite='").append(this.rolewrite).append("', ")
				.append("rolemodify='").append(this.rolemodify).append("', ")
				.append("roledelete='").append(this.roledelete).append("', ")
				.append("roleinvite='").append(this.roleinvite).append("', ")
				.append("settings='").append(this.settings).append("', ")
				.append("scopes='").append(this.scopes).append("', ")
				.append("posts='").append(this.posts).append("', ")
				.append("objects='").append(this.objects).append("', ")
				.append("paging='").append(this.paging).append("'").append("}")
				.toString();
	}
}
