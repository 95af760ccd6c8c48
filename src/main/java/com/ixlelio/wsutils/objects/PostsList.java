/*
 * Holds one response carrying a list of posts, plus meta, paging and status maps, on top of the
 * APIError fields. Each getter returns a new empty collection when its field is null, so callers
 * can iterate without null checks. Changes made to such an empty collection are not stored in the
 * object.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.HashMap;

public class PostsList extends APIError {

    private static final String TAG = PostsList.class.getName();
    private HashMap<String, Object> meta;
    private HashMap<String, String> paging;
    private ArrayList<Post> posts;
    private HashMap<String, Object> status;

    public HashMap<String, Object> getMeta() {
        return meta == null ? new HashMap<String, Object>() : meta;
    }

    public HashMap<String, String> getPaging() {
        return paging == null ? new HashMap<String, String>() : paging;
    }

    /**
     * The empty list returned for a null field is new on every call, so two calls can return
     * different instances.
     */
    public ArrayList<Post> getPosts() {
        return posts == null ? new ArrayList<Post>() : posts;
    }

    public HashMap<String, Object> getStatus() {
        return status == null ? new HashMap<String, Object>() : status;
    }

    public void setMeta(HashMap<String, Object> meta) {
        this.meta = meta;
    }

    public void setPaging(HashMap<String, String> paging) {
        this.paging = paging;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public void setStatus(HashMap<String, Object> status) {
        this.status = status;
    }

    /**
     * Prints the raw fields, so a null field shows as "null" rather than as an empty collection.
     */
    @Override
    public String toString() {
        return "PostsList{" +
                "posts='" + posts +
                "', paging='" + paging +
                "', status='" + status +
                "', meta='" + meta +
                "'}";
    }
}
