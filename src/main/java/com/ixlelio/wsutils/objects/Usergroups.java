/*
 * Wrapper holding a list of Usergroup entries; the getter returns a new empty list in place of
 * null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class Usergroups {
    private static final String TAG = Usergroups.class.getName();
    private ArrayList<Usergroup> usergroups;

    /**
     * That empty list is not kept, so adding to it leaves this object's list null.
     */
    public ArrayList<Usergroup> getUserGroups() {
        return usergroups == null ? new ArrayList<Usergroup>() : usergroups;
    }


    public void setUserGroups(ArrayList<Usergroup> usergroups) {
        this.usergroups = usergroups;
    }

    @Override
    public String toString() {
        return "Usergroups{" +
                "usergroups='" + usergroups + '\'' +
                '}';
    }
}
