/*
 * Holds one comment a user left on another object, which is identified by object_type and
 * object_id. It stores the author's id, screen name, text and creation time, and extends APIError.
 */
package com.ixlelio.wsutils.objects;

public class Comment extends APIError {
    private static final String TAG = Comment.class.getName();

    private long id;
    private long object_id;
    private String object_type;
    private long user_id;
    private String user_screenname;
    private String user_image;
    private String content;
    private String created;

    /**
     * Sets strings empty and ids to 0. A getter sees null only after its setter is given null, and
     * then turns it back into an empty string.
     */
    public Comment() {
        id = 0;
        object_id = 0;
        object_type = "";
        user_id = 0;
        user_screenname = "";
        user_image = "";
        content = "";
        created = "";
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getCreated() {
        return created == null ? "" : created;
    }

    public long getId() {
        return id;
    }

    public long getObject_id() {
        return object_id;
    }

    public String getObject_type() {
        return object_type == null ? "" : object_type;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * Builds the image address from user_id and a .jpg suffix on every call. For example, user_id
     * 42 gives an address ending in /42.jpg, and the default user_id 0 gives one ending in /0.jpg.
     */
    public String getUser_image() {
        return "http://avatars.app.example/" + user_id + ".jpg";
    }

    public String getUser_screenname() {
        return user_screenname == null ? "" : user_screenname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_screenname(String user_screenname) {
        this.user_screenname = user_screenname;
    }

    @Override
    public String toString() {
        // Prints the stored user_image field, which can differ from the address that getUser_image
        // builds.
        return "Comment{" +
                "id=\'" + id + "\', " +
                "object_id=\'" + object_id + "\', " +
                "object_type=\'" + object_type + "\', " +
                "user_id=\'" + user_id + "\', " +
                "user_screenname=\'" + user_screenname + "\', " +
                "user_image=\'" + user_image + "\', " +
                "content=\'" + content + "\', " +
                "created=\'" + created + "\'" +
                '}';
    }
}
