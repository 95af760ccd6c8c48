/*
 * List transform that passes the list through each transform in array order, feeding each output
 * to the next and returning the last one.
 */
package geometry;

import java.util.List;

public final class ChainedTransform implements ListTransform {
    public final ListTransform[] transforms;

    public ChainedTransform(ListTransform[] transforms) {
        this.transforms = transforms;
    }

    public final List apply(List list) {
        // With an empty array, the input list is returned unchanged.
        for (ListTransform t: transforms) {
            list = t.apply(list);
        }

        return list;
    }
}
