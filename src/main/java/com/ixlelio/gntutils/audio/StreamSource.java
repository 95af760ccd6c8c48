package com.ixlelio.gntutils.audio;

/**
 * One stream to play: its URL plus the name, subname and image shown for it. Two sources are
 * equal when their URLs are, so a player can tell whether it already has the stream.
 */
public final class StreamSource {

    private String mName;
    private String mSubname;
    private String mUrl;
    private String mImage;

    public String getImage() {
        return mImage;
    }

    public String getName() {
        return mName;
    }

    public String getSubname() {
        return mSubname;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSubname(String subname) {
        mSubname = subname;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreamSource)) return false;
        // Only the URL counts, so name, subname and image may differ between equal sources; two
        // null URLs are equal.
        return mUrl != null ? mUrl.equals(((StreamSource) o).mUrl) : ((StreamSource) o).mUrl == null;
    }

    @Override
    public int hashCode() {
        // Same rule as equals, and a null URL hashes to 0. Changing the URL of a source held in a
        // HashSet or as a map key loses it there.
        return mUrl != null ? mUrl.hashCode() : 0;
    }
}
