/*
 * Adds built-in entries to the main menu list held by a DefaultSettings object and removes entries
 * from it, editing that list in place. init() runs several creators and then the content filter.
 * Each creator needs a context, skips itself when an entry with its page type already exists,
 * builds a MenuItem2, and lets setEntry turn it into a Menu2 that is appended or inserted at the
 * item's position. Entries are identified by the page-type strings defined here.
 */
package com.ixlelio.wsutils.helper;

import android.content.Context;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.session.WsSession;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public final class MenuEntryManager {

    private static final String TAG = MenuEntryManager.class.getName();

    // EMPTY
    public static final String TYPE_EMPTY = "empty";
    // PROFILE SETTINGS
    public static final String TYPE_PROFILE = "profile_settings";
    // SYSTEM SETTINGS
    public static final String TYPE_SYSTEMSETTINGS = "system_settings";
    // SUPPORT
    public static final String TYPE_SUPPORT = "support";

    /**
     * Like the other TYPE_ constants, this is compared with a menu entry's page type to find the
     * entry.
     */
    public static final String TYPE_RETURN_TO_APPS_LIST = "return_to_apps";

    /**
     * Null when the no-argument constructor is used; every create method then does nothing.
     */
    private Context mContext;
    /**
     * The settings whose main menu list is read and changed in place.
     */
    private DefaultSettings mSettings;

    /**
     * Uses the shared DefaultSettings singleton but sets no context, so only removeEntry and
     * removeItemTypeContent have an effect.
     */
    public MenuEntryManager() {
        mSettings = DefaultSettings.getInstance();
    }

    public MenuEntryManager(Context context, DefaultSettings tfSettings) {
        mContext = context;
        mSettings = tfSettings;
    }

    /**
     * The empty entry is added once, whatever the session or configuration.
     */
    private void createEmptyEntry() {
        if (mContext != null) {
            if (!hasEntry(TYPE_EMPTY)) {
                MenuItem2 emptyEntry = new MenuItem2(this);
                emptyEntry.setTitle(mContext.getString(StringResources.empty_entry_title));
                emptyEntry.setIcon(mContext.getString(StringResources.empty_entry_icon));
                emptyEntry.setType(TYPE_EMPTY);

                setEntry(emptyEntry);
            }
        }
    }

    private void createProfileSettingsEntry() {
        if (mContext != null) {
            if (!hasEntry(TYPE_PROFILE)) {
                // Adds the profile entry only while a session is active.
                if (WsSession.getInstance().isSessionActive()) {
                    MenuItem2 profileSettingsEntry = new MenuItem2(this);
                    profileSettingsEntry.setTitle(mContext.getString(StringResources.profile_settings_title));
                    profileSettingsEntry.setIcon(mContext.getString(StringResources.profile_settings_icon));
                    profileSettingsEntry.setType(TYPE_PROFILE);

                    setEntry(profileSettingsEntry);
                } else {
                    removeEntry(TYPE_PROFILE);
                }
            }
        }
    }

    private void createReturnToAppsListEntry() {
        if (mContext != null) {
            if (!hasEntry(TYPE_RETURN_TO_APPS_LIST)) {
                // Both the local return-to-apps flag and a non-null, non-empty branding app id are
                // required before the entry is added.
                boolean configIsSet = LocalSettings.getInstance().isReturnToAppsList();
                boolean apAppsListExists = !(InvitationHelper.getBrandingAppId(mContext) == null ||
                        InvitationHelper.getBrandingAppId(mContext).isEmpty());
                if (apAppsListExists && configIsSet) {
                    MenuItem2 returnToAppsListEntry = new MenuItem2(this);
                    returnToAppsListEntry.setTitle(mContext.getString(StringResources.app_list_title));
                    returnToAppsListEntry.setIcon(mContext.getString(StringResources.app_list_icon));
                    returnToAppsListEntry.setType(TYPE_RETURN_TO_APPS_LIST);

                    setEntry(returnToAppsListEntry);
                }
            }
        }
    }

    private void createSupportEntry() {
        if (mContext != null) {
            if (!hasEntry(TYPE_SUPPORT)) {
                MenuItem2 supportEntry = new MenuItem2(this);
                supportEntry.setTitle(mContext.getString(StringResources.support_title));
                supportEntry.setIcon(mContext.getString(StringResources.support_icon));
                supportEntry.setType(TYPE_SUPPORT);

                setEntry(supportEntry);
            }
        }
    }

    private void createSystemSettingsEntry() {
        if (mContext != null) {
            if (!hasEntry(TYPE_SYSTEMSETTINGS)) {
                MenuItem2 systemSettingsEntry = new MenuItem2(this);
                systemSettingsEntry.setTitle(mContext.getString(StringResources.system_settings));
                systemSettingsEntry.setIcon(mContext.getString(StringResources.profile_settings_icon));
                systemSettingsEntry.setType(TYPE_SYSTEMSETTINGS);

                setEntry(systemSettingsEntry);
            }
        }
    }

    /**
     * Scans the main menu comparing page types and returns false when there are no settings; each
     * entry's page type must be non-null because equals is called on it.
     */
    private boolean hasEntry(String type) {
        if (mSettings != null) {
            for (Menu2 menuEntry : mSettings.getSettings().getMenus().getMain()) {
                if (menuEntry.getPagetype().equals(type)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies title, icon and type into a new Menu2. A negative position appends the entry, and any
     * other value is passed to add(index, element), so 0 puts it first and a value larger than the
     * list size makes add throw.
     */
    private void setEntry(MenuItem2 menuItem) {
        if (mSettings != null) {
            Menu2 menuEntry = new Menu2(new DefaultSettings());
            menuEntry.setTitle(menuItem.getTitle());
            menuEntry.setIcon(menuItem.getIcon());
            menuEntry.setPagetype(menuItem.getType());

            if (menuItem.getPosition() < 0) {
                mSettings.getSettings().getMenus().getMain().add(menuEntry);
            } else {
                mSettings.getSettings().getMenus().getMain().add(menuItem.getPosition(), menuEntry);
            }
        }
    }

    /**
     * Runs the creators in this fixed order, so entries appended this way appear in the same
     * order, and then applies the content filter.
     */
    public void init() {
        createSystemSettingsEntry();
        createProfileSettingsEntry();
        createReturnToAppsListEntry();
        createEmptyEntry();
        removeItemTypeContent();

    }

    /**
     * Removes every entry with the given page type through the iterator, so deleting while
     * iterating does not disturb the loop. A ConcurrentModificationException raised during the
     * scan is printed and ends the pass. mSettings must not be null here.
     */
    public void removeEntry(String type) {

        Iterator<Menu2> iterator = mSettings.getSettings().getMenus().getMain().iterator();
        try {
            while (iterator.hasNext()) {
                Menu2 menuEntry = iterator.next();
                if (menuEntry.getPagetype().equals(type)) {
                    iterator.remove();
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    public void removeItemTypeContent() {

        // Runs only when local settings ask to hide content. It removes every entry whose item
        // type is "content"; any exception, for example from a null item type, is printed and ends
        // the pass early.
        if (LocalSettings.getInstance().isHideMenuContent()) {
            try {
                Iterator<Menu2> iterator = mSettings.getSettings().getMenus().getMain().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getItemType().equals("content")) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
