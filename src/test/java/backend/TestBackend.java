package backend;

/** The backend stand-in, started once for all the tests of a run on the port the app's URLs use. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() throws Exception {
        if (server == null) server = BackendServer.start(443);
        return server;
    }
}
