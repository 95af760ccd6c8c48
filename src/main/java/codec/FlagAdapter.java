/*
 * Final Adapter subclass; the leniency flag passed to its constructor is not stored.
 */
package codec;

public final class FlagAdapter extends Adapter {
    public FlagAdapter(boolean _isLenient) {
        super();
    }
}
