/*
 * Size filter that accepts sizes whose width times height is at least minArea.
 */
package geometry;

public final class MinAreaFilter implements SizeFilter {

    public final int minArea;

    public MinAreaFilter(int minArea) {
        this.minArea = minArea;
    }


    public final boolean accepts(Size size) {
        return size.height * size.width >= this.minArea;
    }
}
