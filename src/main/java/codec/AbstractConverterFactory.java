package codec;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Picks the ResponseConverter for a body type, or for a return type and its annotations; null
 * means this factory has none for it.
 */
public abstract class AbstractConverterFactory {
    public abstract ResponseConverter responseBodyConverter(Type type);

    /**
     * Chooses by return type plus its annotations; null when nothing fits.
     */
    public abstract ResponseConverter annotationConverter(Type type, Annotation[] annotations);
}
