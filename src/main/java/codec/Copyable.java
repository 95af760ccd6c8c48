/*
 * Cloneable contract for objects that produce a copy and report completeness.
 */
package codec;

public interface Copyable extends Cloneable {
    Copyable copy();
    boolean isComplete();
}
