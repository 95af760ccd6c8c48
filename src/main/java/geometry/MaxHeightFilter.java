/*
 * Size filter that accepts sizes whose height is at most maxHeight, inclusive.
 */
package geometry;

public final class MaxHeightFilter implements SizeFilter {
    public final int maxHeight;

    public MaxHeightFilter(int maxHeight) {
        this.maxHeight = maxHeight;
     }

    public final boolean accepts(Size size) {
        return size.height <= this.maxHeight;
    }
}
