/*
 * List transform that sorts the given list in place by natural order and returns that same list.
 */
package geometry;

import java.util.Collections;
import java.util.List;

public final class AscendingSort implements ListTransform {
    public AscendingSort() {
    }

    public final List apply(List list) {
        Collections.sort(list);
        return list;
    }
}
