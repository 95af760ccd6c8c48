package app.camera;

import java.util.Comparator;

/**
 * Orders int ranges by descending width
 */
public final class RangeComparator implements Comparator<int[]> {

    @Override
    public final int compare(final int[] lhs, final int[] rhs) {
        // Width is end minus start; e.g. [10,30] (width 20) sorts before [15,20] (width 5).
        return (rhs[1] - rhs[0]) - (lhs[1] - lhs[0]);
    }

}
