/*
 * Builds extra module menu entries from resource arrays and inserts them into a menu list at
 * configured 1-based positions. It also turns such an entry into its fragment through
 * FragmentFactory. The name, icon, sub-entry type and position arrays are parallel, so index i in
 * each of them describes the same module.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.res.Resources;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.ArrayResources;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.base.WSBaseFragment;

import java.util.ArrayList;

public final class ModuleMenuBuilder {

    private static final String TAG = ModuleMenuBuilder.class.getSimpleName();
    /**
     * Taken from the activity when the builder is constructed and used for every array lookup.
     */
    private Resources mResources;

    public ModuleMenuBuilder(Activity activity) {
        mResources = activity.getResources();
    }

    private String[] getModuleIconNames() {
        return mResources.getStringArray(ArrayResources.module_icon_names);
    }

    private String[] getModuleNames() {
        return mResources.getStringArray(ArrayResources.module_names);
    }

    /**
     * Holds 1-based menu positions, one for each module index.
     */
    private int[] getModulePositions() {
        return mResources.getIntArray(ArrayResources.module_positions);
    }

    private String[] getModuleSubEntryTypes() {
        return mResources.getStringArray(ArrayResources.module_sub_entry_types);
    }

    /**
     * A module's sub-entry type is the page type of its screen; the fragment comes from
     * FragmentFactory like any hot-bar entry's (an unknown type gives its empty fragment).
     */
    private static WSBaseFragment getModule(String subentryType, String title) {
        // Builds a temporary entry whose page type is the module's sub-entry type, so
        // FragmentFactory resolves the module screen; the top margin depends on the current
        // appearance settings.
        Menu2 moduleEntry = new Menu2(new RootSettings());
        moduleEntry.setPagetype(subentryType);
        moduleEntry.setTitle(title);
        return FragmentFactory.getFragment(moduleEntry,
                DefaultSettings.hasTopMargin(DefaultSettings.getInstance().getSettings().getStyle().getAppearance()), true);
    }

    /**
     * Reads the sub-entry type and title from an entry built by getModuleMenuEntries; its page
     * type "extramodule" is not used here.
     */
    public static WSBaseFragment getModule(Menu2 menuEntry) {
        return getModule(menuEntry.getSubentrytype(), menuEntry.getTitle());
    }

    /**
     * Inserts the entry at its configured position and appends it when that fails. In a list of 3,
     * position 4 becomes index 3 and goes at the end, while position 0 (index -1) or position 6
     * (index 5) throws, is caught and appended. A module index past the end of the positions array
     * also ends up appended.
     */
    private ArrayList<Menu2> setModuleAtPosition(
            ArrayList<Menu2> menuEntries,
            Menu2 moduleEntry,
            int index
    ) {
        try {
            int[] moduleMenuPositions = getModulePositions();
            int moduleMenuPosition = moduleMenuPositions[index];

            Logger.d(TAG, "Module position: " + moduleMenuPosition);
            // configured positions are 1-based, list indices are 0-based
            menuEntries.add(moduleMenuPosition - 1, moduleEntry);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();

            Logger.e(TAG, "Invalid position for module: " + moduleEntry.getSubentrytype());
            Logger.e(TAG, "Please choose position between 1 and " + (menuEntries.size() + 1));
            menuEntries.add(moduleEntry);
        }

        // Returns the same list that was passed in, now changed.
        return menuEntries;
    }

    /**
     * length must not exceed any of the four arrays, which are read again for every module.
     * Modules are inserted in array order, so each position counts from the list as changed by the
     * earlier inserts.
     */
    public ArrayList<Menu2> getModuleMenuEntries(ArrayList<Menu2> menuEntries, int length) {
        for (int i = 0; i < length; i++) {
            Menu2 moduleEntry = new Menu2(new RootSettings());
            moduleEntry.setTitle(getModuleNames()[i]);
            moduleEntry.setIcon(getModuleIconNames()[i]);
            moduleEntry.setSubentrytype(getModuleSubEntryTypes()[i]);
            // The shared page type marks the entry as a module, and the screen to open is kept in
            // the sub-entry type.
            moduleEntry.setPagetype("extramodule");
            setModuleAtPosition(menuEntries, moduleEntry, i);
        }


        return menuEntries;
    }
}
