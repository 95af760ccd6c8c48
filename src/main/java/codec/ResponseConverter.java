package codec;

/**
 * Turns a response body into the value a call returns.
 */
public interface ResponseConverter {
    /**
     * Object in, Object out: callers cast the result to the type they expect.
     */
    Object convert(Object value);
}
