/*
 * An immutable pair of width and height. Natural order compares areas, while equality compares
 * exact dimensions, so 2x6 and 3x4 compare as zero yet are unequal.
 */
package geometry;

public final class Size implements Comparable {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Size transpose() {
        return new Size(this.height, this.width);
    }

    public final int compareTo(Object otherObject) {
        Size otherSize = (Size) otherObject;
        // Returns the difference of the areas: 4x3 against 2x5 gives 12 - 10 = 2, which is
        // positive.
        return this.width * this.height - otherSize.width * otherSize.height;
    }

    public final boolean equals(Object otherObject) {
        if (otherObject == null) {
            return false;
        }

        if (this == otherObject) {
            return true;
        }

        if (otherObject instanceof Size) {
            Size otherSize = (Size) otherObject;
            return this.width == otherSize.width && this.height == otherSize.height;
        } else {
            return false;
        }
    }

    public final int hashCode() {
        // Rotates width by 16 bits, then XORs in the height; for example, 1x1 gives 65536 ^ 1 =
        // 65537.
        return (this.width << 16 | this.width >>> 16) ^ this.height;
    }

    public final String toString() {
        return this.width + "x" + this.height;
    }
}
