package receivers;

/**
 * Listener interested in receiving notifications when
 * the app goes to background or foreground
 */
public interface AppLifecycleListener {

    /**
     * Called on the move to the foreground; paired with onAppBackgrounded.
     */
    void onAppForegrounded();

    void onAppBackgrounded();

}
