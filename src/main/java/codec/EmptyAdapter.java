/*
 * Final Adapter subclass built only through the superclass's no-argument constructor.
 */
package codec;

public final class EmptyAdapter extends Adapter {
    public EmptyAdapter() {
        super();
    }
}
