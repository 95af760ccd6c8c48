/*
 * Adapter subclass that rejects a null name with NullPointerException but keeps neither argument.
 */
package codec;

public final class NamedAdapter extends Adapter {
    public NamedAdapter(String name, boolean _isLenient) {
        super();
        if (name == null) {
            throw new NullPointerException("name == null");
        }
    }
}
