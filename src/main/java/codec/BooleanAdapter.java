/*
 * Final Adapter subclass; its constructor accepts a leniency flag without storing it.
 */
package codec;

public final class BooleanAdapter extends Adapter {
    public BooleanAdapter(boolean _isLenient) {
        super();
    }
}
