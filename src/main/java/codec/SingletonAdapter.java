/*
 * Final Adapter subclass with one eagerly created shared INSTANCE, built when the class
 * initialises.
 */
package codec;

public final class SingletonAdapter extends Adapter {
    public static final SingletonAdapter INSTANCE;

    public SingletonAdapter() {
        super();
    }

    static {
        SingletonAdapter instance = new SingletonAdapter();
        INSTANCE = instance;
    }
}
