/*
 * List transform that applies its transforms in order, each to the same input list. It returns the
 * first non-empty result. If every result is empty, it returns the last one.
 */
package geometry;

import java.util.ArrayList;
import java.util.List;

public final class FirstNonEmptyTransform implements ListTransform {
    public final ListTransform[] transforms;

    public FirstNonEmptyTransform(ListTransform[] transforms) {
        this.transforms = transforms;
    }

    public final List apply(List list) {
        List result = null;
        ListTransform[] candidates = this.transforms;
        int count = candidates.length;

        for(int index = 0; index < count; ++index) {
            ListTransform t = candidates[index];
            result = t.apply(list);
            if (!result.isEmpty()) {
                break;
            }
        }

        // Stays null only when the transform array is empty, so the result is a fresh empty list.
        if (result == null) {
            result = new ArrayList();
        }

        return result;
    }
}
