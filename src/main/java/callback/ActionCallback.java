package callback;

/** Told when the action it was handed to has run. */
public interface ActionCallback {
    /**
     * Called after the action has run; it takes no arguments.
     */
    void onAction();
}
