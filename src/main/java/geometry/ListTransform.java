/*
 * A step that maps a list to a list, possibly the same list changed in place.
 */
package geometry;

import java.util.List;

public interface ListTransform {
  List apply(List list);
}
