/*
 * Receives install referrer parameters, each decoded key mapped to its decoded value.
 */
package com.ixlelio.gntutils;

import java.util.HashMap;

public interface ReferrerCallback {
    void referrerReceived(HashMap<String, String> map);
}
