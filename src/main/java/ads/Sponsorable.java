package ads;

import android.content.Context;

/** An item that can be shown as a sponsored entry; getTestSponsor fills it with sample data. */
public interface Sponsorable {
    /**
     * Returns a Sponsorable that holds sample data, built with the given context.
     */
    Sponsorable getTestSponsor(Context context);
}
