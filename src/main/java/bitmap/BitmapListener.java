package bitmap;

/** Marker for the stateless callback objects of codec.ObjectFactory; it declares no members. */
public interface BitmapListener {
}
