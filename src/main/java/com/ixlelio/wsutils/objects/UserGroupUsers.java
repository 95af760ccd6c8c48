/*
 * Wrapper holding a list of UserGroupUser entries; the getter returns a new empty list in place of
 * null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

public class UserGroupUsers {
    private static final String TAG = UserGroupUsers.class.getName();
    private ArrayList<UserGroupUser> users;

    /**
     * The empty list is not stored back, so adding to it does not change this object.
     */
    public ArrayList<UserGroupUser> getUserGroupUsers() {
        return users == null ? new ArrayList<UserGroupUser>() : users;
    }


    public void setUserGroupUsers(ArrayList<UserGroupUser> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "UserGroupUsers{" +
                "users='" + users + '\'' +
                '}';
    }
}
