/*
 * Size filter that accepts sizes at least minWidth wide, inclusive.
 */
package geometry;

public final class MinWidthFilter implements SizeFilter {
    public final int minWidth;

    public MinWidthFilter(int minWidth) {
        this.minWidth = minWidth;
    }

    public final boolean accepts(Size size) {
        return size.width >= this.minWidth;
    }
}
