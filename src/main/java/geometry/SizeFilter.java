/*
 * Predicate that decides whether a Size is kept, as applied by FilterTransform.
 */
package geometry;

public interface SizeFilter {
    boolean accepts(Size sizeFilter);
}
