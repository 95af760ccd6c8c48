/*
 * Static helpers that pull string fields out of a response JSON object. Both return an empty
 * string when a needed key is missing, because the JSONException is caught and only printed.
 */
package com.ixlelio.wsutils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentJsonParser {
    private static final String TAG = "com.ixlelio.wsutils.a2";

    /**
     * Reads "id" from the nested "data" object. For example, {"data":{"id":"42"}} returns "42",
     * while a missing "data" or "id" returns "".
     */
    public static String getId(JSONObject object) {
        String id = "";
        try {
            JSONObject item = object.getJSONObject("data");
            if (item != null) {
                id = item.getString("id");
                com.ixlelio.gntutils.Logger.i(TAG, "Url:" + id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;

    }

    /**
     * "data" must be present, but "type" is read from the outer object rather than from inside
     * "data". For example, {"type":"video","data":{}} returns "video", and the same input without
     * "data" returns "".
     */
    public static String getType(JSONObject object) {
        String type = "";
        try {
            JSONObject item = object.getJSONObject("data");
            if (item != null) {
                type = object.getString("type");
                com.ixlelio.gntutils.Logger.i(TAG, "Content id:" + type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;


    }
}
