package geometry;

import java.util.HashMap;

public final class AspectRatio implements Comparable<AspectRatio> {
  /**
   * Keyed by the reduced "w:h" string, so of(1920, 1080) and of(16, 9) return the same instance.
   */
  public static final HashMap<String, AspectRatio> cache = new HashMap<>(16);

  public final int width;
  public final int height;

  // Constructor

  public AspectRatio(int width, int height) {
    this.width = width;
    this.height = height;
  }

  // Factory methods

  public static AspectRatio of(int width, int height) {
    // Greatest common divisor of width and height
    int gcd = width;
    int divisor = height;
    // Euclid's algorithm. For 1920 and 1080 the remainders run 840, 240, 120, 0, which leaves gcd
    // 120 and gives 16:9.
    while (divisor != 0) {
      int remainder = gcd % divisor;
      gcd = divisor;
      divisor = remainder;
    }
    // No division when gcd is 0 (both inputs 0) or when sign combinations make it negative; the
    // values are then kept as given.
    if (gcd > 0) {
      width = width / gcd;
    }
    if (gcd > 0) {
      height = height / gcd;
    }

    String key = width + ":" + height;
    AspectRatio ratio = cache.get(key);
    if (ratio == null) {
      ratio = new AspectRatio(width, height);
      cache.put(key, ratio);
    }
    return ratio;
  }

  /**
   * Tries to initialiaze an AspectRatio from string.
   *
   * @param s the AspectRatio as string. Format: x:y
   * @throws NumberFormatException if the provided string cannot be parsed
   */
  public static AspectRatio parse(String s) {
    // Exactly two integer parts: "16:9" parses, while "1.5:1" and "1:2:3" throw
    // NumberFormatException.
    String[] parts = s.split(":");
    if (parts.length != 2) {
      throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");
    }

    return of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
  }

  // Getter methods

  public final float getRatio() {
    // Float division: height 0 gives Infinity, or NaN for 0:0, rather than throwing.
    return (float) width / height;
  }

  // Comparing methods

  public final int compareTo(AspectRatio other) {
    float ratio = getRatio();
    float otherRatio = other.getRatio();
    return Float.compare(ratio, otherRatio);
  }

  public final boolean equals(Object otherObject) {
    if (otherObject == null) {
      return false;
    }

    if (this == otherObject) {
      return true;
    }

    // Compares float ratios, so 4:2 from the constructor equals 2:1. hashCode uses the same bits,
    // which keeps it consistent with equals.
    return otherObject instanceof AspectRatio && getRatio() == ((AspectRatio) otherObject).getRatio();
  }

  public final int hashCode() {
    return Float.floatToIntBits(getRatio());
  }

  // to String

  public final String toString() {
    return width + ":" + height;
  }
}
