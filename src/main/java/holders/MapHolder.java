package holders;

/**
 * What the compass needs from its map: the map view it sits on and the listener told when the
 * compass starts and ends its fade.
 */
public class MapHolder {

    /**
     * Both are typed as Object, so users must cast, and a wrong type fails only at the cast.
     */
    public Object mapView;
    public Object listener;
}
