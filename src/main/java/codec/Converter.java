package codec;

/**
 * What a ConverterFactory hands out for a target type.
 */
public interface Converter {
}
