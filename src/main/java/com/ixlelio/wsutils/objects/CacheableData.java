package com.ixlelio.wsutils.objects;

/**
 * A class that can be cached with fingerprint
 */
public class CacheableData {
    /**
     * Starts as an empty string; the setter stores null as given.
     */
    private String fingerprint = "";

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }
}
