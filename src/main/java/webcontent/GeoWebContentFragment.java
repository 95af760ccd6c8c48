package webcontent;

import com.ixlelio.wsutils.fragments.WSWebFragment;

/**
 * Full-screen web content (WSFragmentActivity type GEO_WEBCONTENT, the app bar hidden), read by
 * its content key; the page may ask for the device location, which WSWebFragment grants once the
 * location permission is given.
 */
public class GeoWebContentFragment extends WSWebFragment {

    /**
     * The content key is only passed on through setContentID; it is the one value the fragment is
     * built from.
     */
    public static GeoWebContentFragment newInstance(String contentKey) {
        GeoWebContentFragment fragment = new GeoWebContentFragment();
        fragment.setContentID(contentKey);
        return fragment;
    }
}
