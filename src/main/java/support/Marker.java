package support;

/**
 * A unique object that stands for a named state; it prints as its name in angle brackets.
 */
public final class Marker {
    /**
     * equals is not overridden, so two markers with the same symbol are still different objects.
     */
    public final String symbol;

    public Marker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
