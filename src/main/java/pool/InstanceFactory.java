package pool;

/** Makes a new, empty instance each time it is asked (for an object pool). */
public interface InstanceFactory {
    /**
     * Each call must give a distinct object; returning one twice would let two users share it.
     */
    Object newInstance();
}
