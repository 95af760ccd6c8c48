package com.ixlelio.gntutils;

/**
 * Privacy and terms entries have no defaults; getters return null until set.
 */
public final class Legal {
    // The settings this part belongs to; not saved with it (it would lead Gson back round the loop).
    final transient DefaultSettings settings;
    private Menu2 privacy;
    private Menu2 terms;

    public Legal(final DefaultSettings defaultSettings) {
        this.settings = defaultSettings;
    }

    public Menu2 getPrivacy() {
        return privacy;
    }

    public Menu2 getTerms() {
        return terms;
    }

    public void setPrivacy(Menu2 privacy) {
        this.privacy = privacy;
    }

    public void setTerms(Menu2 terms) {
        this.terms = terms;
    }
}
