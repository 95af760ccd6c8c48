package codec;

/**
 * Common base of the codec adapters (BooleanAdapter, EmptyAdapter, FlagAdapter, NamedAdapter,
 * SingletonAdapter); it holds no state.
 */
public abstract class Adapter {
}
