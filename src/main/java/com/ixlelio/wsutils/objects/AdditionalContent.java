/*
 * Wraps one map from string keys to Content, starting empty; the getter returns the held map
 * itself, so callers' changes affect this object directly, and after setAdditionalContent(null) it
 * returns null.
 */
package com.ixlelio.wsutils.objects;

import androidx.collection.ArrayMap;

/**
 * This class represents additional content
 */
public class AdditionalContent {

    private ArrayMap<String, Content> additionalContent;

    public AdditionalContent() {

        additionalContent = new ArrayMap<>();
    }

    public ArrayMap<String, Content> getAdditionalContent() {

        return additionalContent;
    }

    public void setAdditionalContent(ArrayMap<String, Content> additionalContent) {

        this.additionalContent = additionalContent;
    }
}
