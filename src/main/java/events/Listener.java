package events;

/** A listener that can be returned to its initial state. */
public interface Listener {
    /**
     * What the initial state is belongs to each implementation.
     */
    void reset();
}
