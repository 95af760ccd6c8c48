/*
 * Abstract factory whose subclasses supply a Converter for a given Type.
 */
package codec;

import java.lang.reflect.Type;

public abstract class ConverterFactory {
    public abstract Converter responseConverter(Type type);
}
