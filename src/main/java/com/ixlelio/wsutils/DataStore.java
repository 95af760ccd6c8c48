/*
 * Process-wide singleton map for handing objects between callers by name. Each value can be read
 * back only once.
 */
package com.ixlelio.wsutils;

import java.util.HashMap;
import java.util.Map;

public final class DataStore {

    /**
     * Created lazily by getInstance on first use, and kept for the life of the process.
     */
    private static DataStore instance;
    Map<String, Object> map = new HashMap<>();

    public static DataStore getInstance() {

        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * Removes the entry as it reads it, so a second getData with the same name returns null until
     * setData is called again.
     */
    public Object getData(String name) {
        Object o = map.get(name);
        map.remove(name);
        return o;
    }

    public void setData(String name, Object data) {
        map.put(name, data);
    }
}
