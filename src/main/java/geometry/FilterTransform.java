/*
 * List transform that builds a new list of only the sizes its filter accepts, keeping their
 * original order and leaving the input list untouched.
 */
package geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilterTransform implements ListTransform {
    public final SizeFilter filter;

    public FilterTransform(SizeFilter filter) {
        this.filter = filter;
    }

    public final List apply(List list) {
        ArrayList result = new ArrayList();
        Iterator i = list.iterator();

        while (i.hasNext()) {
            // Every element must be a Size, or this cast throws.
            Size size = (Size) i.next();
            if (filter.accepts(size)) {
                result.add(size);
            }
        }

        return result;
    }
}
