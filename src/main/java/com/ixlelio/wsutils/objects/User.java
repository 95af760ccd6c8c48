/*
 * Keeps one user profile as JSON in the app's private SharedPreferences and wraps the server calls
 * that change, refetch or delete it. The key is SAVE_USER plus the package name, in a preferences
 * file also named after the package. The static network methods call WSAPI2 or WsApi
 * asynchronously. On success they update the local copy through saveUser or deleteUser, then pass
 * the result to the caller's callback. saveUser also hands the user to the WsSession singleton,
 * while deleteUser(Context) clears only the preferences entry. Instances are Gson-mapped data
 * whose String getters turn null into "" and whose post getter turns null into an empty list.
 */
package com.ixlelio.wsutils.objects;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;


import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.network.ProgressListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.WsApi;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.collection.ArrayMap;

/**
 * Gson maps JSON keys to these field names as written, such as geo_latitude and profile_image.
 * Renaming a field changes the JSON that saveUser stores, so a user saved under the old name no
 * longer fills that field.
 */
public class User extends APIError {
    private static final String TAG = User.class.getName();
    /**
     * The preferences key is this prefix followed by the package name; for a package "a.b" the key
     * is "save_user_a.b".
     */
    private static final String SAVE_USER = "save_user_";
    private long id;
    private String extuid = "";
    private String firstname = "";
    private String lastname = "";
    private String username = "";
    private String screenname = "";
    private String email = "";
    private String geo_latitude = "";
    private String geo_longitude = "";
    private String geo_date = "";
    private String locale = "";
    private String gender = "";
    /**
     * posts has no initializer, unlike the String fields, so it stays null until set or parsed;
     * getPosts covers that case.
     */
    private ArrayList<Post> posts;
    private String profile_image = "";

    /**
     * Removes only the stored JSON entry; the preferences file and the user held by WsSession are
     * left as they are. A null context does nothing.
     */
    public static void deleteUser(Context context) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().remove(SAVE_USER + context.getPackageName()).apply();
        }
    }

    /**
     * The local copy is removed only after the server reports success with a non-null result. On a
     * server error the saved user stays. A null result ends the call without calling the callback
     * at all. A null context skips the request entirely.
     */
    public static void deleteUser(final Context context, ArrayMap<String, String> requestParams, final ThrowableCallback callback) {
        if (context != null) {
            WSAPI2.deleteMe(context, requestParams, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        deleteUser(context);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A null error is dropped, so the callback hears nothing in that case.
                    if (error == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Reads from preferences named after the package. This store must stay the same one that
     * saveUser writes to, or nothing saved here is ever found.
     */
    public static User getUser(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            // A missing key falls back to "", for which Gson returns null instead of throwing.
            return gson.fromJson(sharedPreferences.getString(SAVE_USER + context.getPackageName(), ""), User.class);
        } else {
            return null;
        }
    }

    /**
     * type picks which field the server reply updates: 0 firstname, 1 lastname, 2 screenname. Both
     * value and type go to WSAPI2.putUserFields. The reply must hold a "user" object, and only the
     * key matching type is read from it. For example, type 1 with {"user":{"lastname":"X"}} sets
     * lastname to "X", saves and returns the stored user. On success the callback receives a User,
     * not the raw String.
     */
    public static void putField(Context context, String value, int type, ArrayMap<String, String> requestParams, final VolleyCallback callback) {
        if (context != null) {
            WSAPI2.putUserFields(context, requestParams, value, type, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // A reply that is not JSON, or that lacks the "user" object, throws
                        // JSONException and ends in the catch block with an empty VolleyError.
                        JSONObject userObj = new JSONObject(result).getJSONObject("user");
                        // The updated user is saved and then passed to the callback. If nothing
                        // was saved before, getUser returns null here and an error is reported.
                        User user = getUser(context);
                        if (user == null) {
                            if (callback != null) {
                                callback.onError(new VolleyError());
                            }
                            return;
                        }
                        switch (type) {
                            case 0:
                                // getString throws when the key is missing, so the user is neither
                                // saved nor passed on in that case.
                                user.setFirstName(userObj.getString("firstname"));
                                break;
                            case 1:
                                user.setLastName(userObj.getString("lastname"));
                                break;
                            case 2:
                                user.setScreenname(userObj.getString("screenname"));
                                break;
                        }
                        // This guard mirrors the switch cases, so any other type skips saving but
                        // still reports the unchanged stored user as success.
                        if (type >= 0 && type <= 2) {
                            saveUser(context, user);
                        }
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(new VolleyError());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A null error is swallowed without reaching the callback.
                    if (error == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * The boolean is sent as the string "1" or "0". No local state changes here. A null result
     * becomes an empty VolleyError. Errors are forwarded even when null, unlike the other methods.
     */
    public static void putPushKeyStatus(Context context, String key, boolean status, ArrayMap<String, String> requestParams, final VolleyCallback callback) {
        if (context != null) {
            WSAPI2.putPushKeyStatus(context, key, status ? "1" : "0", requestParams, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (callback != null) {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new VolleyError());
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    /**
     * Fetches the current user through WSAPI2.getMe and replaces the stored copy and the session
     * user with it as a whole. A null user leads to no save and no callback.
     */
    public static void reloadUser(final Context context, ArrayMap<String, String> requestParams, final ThrowableCallback callback) {
        if (context != null) {
            WSAPI2.getMe(context, requestParams, new VolleyCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    if (user != null) {
                        saveUser(context, user);
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                    // The stack trace is printed after the callback has been told.
                    error.printStackTrace();
                }
            });
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getUser right after this call already sees the new JSON. The same instance, not a copy, goes
     * to WsSession.
     */
    public static void saveUser(Context context, User user) {
        if (context != null) {
            Gson gson = new Gson();
            String json = gson.toJson(user);
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(SAVE_USER + context.getPackageName(), json).apply();
            WsSession.getInstance().setUser(user);
        }
    }

    /**
     * Uploads file as the profile photo through WsApi.setProfilePhoto. The User the server returns
     * replaces the stored copy, with the activity serving as the Context for saveUser. A null user
     * or a null error ends the call without any callback.
     */
    public static void setUser(final Activity activity, File file, ArrayMap<String, String> requestParams, final ThrowableCallback callback) {
        if (activity != null) {
            WsApi.setProfilePhoto(activity, file, requestParams, new ThrowableCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    if (user != null) {
                        saveUser(activity, user);
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (error == null) {
                        return;
                    }
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }, new ProgressListener() {
                // Transfer progress is discarded; callers get no progress updates.
                @Override
                public void transferred(long num, int percentage) {
                }
            });
        }
    }

    /**
     * getDate reads geo_date, the same field that setDate writes.
     */
    public String getDate() {
        return geo_date == null ? "" : geo_date;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    /**
     * Unlike the other String getters, this one returns extuid unchanged, so it can return null
     * after setExtuid(null) or a JSON null.
     */
    public String getExtuid() {
        return extuid;
    }

    public String getFirstName() {
        return firstname == null ? "" : firstname;
    }

    public String getGender() {
        return gender == null ? "" : gender;
    }

    public String getGeoLatitude() {
        return geo_latitude == null ? "" : geo_latitude;
    }

    public String getGeoLongitude() {
        return geo_longitude == null ? "" : geo_longitude;
    }

    public long getId() {
        return id;
    }

    public String getLastName() {
        return lastname == null ? "" : lastname;
    }

    public String getLocale() {
        return locale == null ? "" : locale;
    }

    /**
     * A null list yields a new empty list that is not stored, so items added to it are lost. A
     * non-null list is the field itself, so changes to it show in this user.
     */
    public ArrayList<Post> getPosts() {
        return posts == null ? new ArrayList<Post>() : posts;
    }

    public String getProfileImage() {
        return profile_image == null ? "" : profile_image;
    }

    public String getScreenname() {
        return screenname == null ? "" : screenname;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setDate(String date) {
        this.geo_date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtuid(String extuid) {
        this.extuid = extuid;
    }

    public void setFirstName(String firstName) {
        this.firstname = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGeoLatitude(String latitude) {
        this.geo_latitude = latitude;
    }

    public void setGeoLongitude(String longitude) {
        this.geo_longitude = longitude;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastname = lastName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public void setProfileImage(String image) {
        this.profile_image = image;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints raw field values, so null fields appear as "null" here even though the getters
        // would return "".
        return "User{" +
                "id=" + id +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", username='" + username + '\'' +
                ", screenname='" + screenname + '\'' +
                ", extuid='" + extuid + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", geo_latitude='" + geo_latitude + '\'' +
                ", geo_longitude='" + geo_longitude + '\'' +
                ", geo_date='" + geo_date + '\'' +
                ", locale='" + locale + '\'' +
                ", posts='" + posts + '\'' +
                ", profile_image='" + profile_image + '\'' +
                '}';
    }
}
