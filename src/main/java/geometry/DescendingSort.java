/*
 * List transform that sorts the list in place by natural order, then reverses it and returns the
 * same list.
 */
package geometry;

import java.util.Collections;
import java.util.List;

public final class DescendingSort implements ListTransform {
    public DescendingSort() {
    }

    public final List apply(List list) {
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }
}
