/*
 * Data holder for one user group: id, title, subscription key and user level, which start as 0 or
 * "" until set or parsed.
 */
package com.ixlelio.wsutils.objects;

public class Usergroup {
    private long id = 0;
    private String title = "";
    private String subscriptionKey = "";
    private long userLevel = 0;

    public long getId() {
        return id;
    }

    /**
     * These getters return the fields unchanged, so a null coming from a setter or from parsed
     * JSON is returned as null.
     */
    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public String getTitle() {
        return title;
    }

    public long getUserLevel() {
        return userLevel;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserLevel(long userLevel) {
        this.userLevel = userLevel;
    }
}
