package com.google.android.gms.phenotype;

import android.net.Uri;

public abstract class Phenotype {
    public static Uri getContentProviderUri() {
        String encoded = String.valueOf(Uri.encode("com.google.android.gms.clearcut.public"));
        // An empty encoded name falls back to the bare prefix.
        return Uri.parse(encoded.length() != 0 ? "content://com.google.android.gms.phenotype/".concat(encoded) : new String("content://com.google.android.gms.phenotype/"));
    }
}
