/*
 * Plain holder for one group member that is filled through its setters; fields stay 0 or null
 * until set. userlevel and created have setters but no getters, so those values are stored but
 * cannot be read back through this class.
 */
package com.ixlelio.wsutils.objects;

/**
 * One member of a user group, as UserGroupUserReader reads it.
 */
public class UserGroupUser {
    private long id;
    private String firstname;
    private String lastname;
    private long userlevel;
    private String subscriptionKey;
    /**
     * The creation time is kept as the text that was given, without parsing it.
     */
    private String created;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setUserlevel(long userlevel) {
        this.userlevel = userlevel;
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
