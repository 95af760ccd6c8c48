package random;


public abstract class RandomBase {

    public static final SerializedRandom serializedDefault;
    public static final RandomBase platformDefault;

    static {
        serializedDefault = new SerializedRandom();
        platformDefault = new ThreadLocalRandom();
    }

    /**
     * Returns a value whose lowest bitCount bits are random and whose other bits are zero.
     */
    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public int nextIntRange(int from, int until) {
        if (until > from) {
            final int range = until - from;
            if (range > 0 || range == Integer.MIN_VALUE) {
                // A power of two takes the low bits directly. For range 8, bitCount is 3, so
                // nextBits(3) gives 0 to 7.
                if (((-range) & range) == range) {
                    // An overflowed range of MIN_VALUE stands for 2^31 and gives bitCount 31.
                    final int bitCount = 31 - Integer.numberOfLeadingZeros(range);
                    return nextBits(bitCount) + from;
                } else {
                    int rnd;
                    int bits;
                    do {
                        // The unsigned shift gives a non-negative 31-bit value.
                        bits = nextInt() >>> 1;
                        rnd = bits % range;
                    } while ((bits - rnd) + (range - 1) < 0);
                    rnd += from;
                    return rnd;
                }
            }

            // The range size overflows an int, so draw until a value falls inside it
            int num;
            // Reached only when the true size exceeds 2^31, so over half of the draws are
            // accepted.
            do {
                num = nextInt();
            } while (from > num || num >= until);

            return num;
        }
        throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
    }
}
