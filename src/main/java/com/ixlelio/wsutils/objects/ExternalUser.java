package com.ixlelio.wsutils.objects;

/**
 * The users/addexternal reply: the user id at an external service and that service's name.
 */
public class ExternalUser {
    /**
     * Both fields stay null until set; nothing here checks that an id comes with its service.
     */
    private String user_id;
    private String service;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
