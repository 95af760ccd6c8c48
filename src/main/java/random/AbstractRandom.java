/*
 * Adapts a subclass-supplied java.util.Random to RandomBase; nextBits keeps the top bitCount bits
 * of a draw, and the mask makes bitCount 0 yield 0.
 */
package random;

import java.util.Random;

public abstract class AbstractRandom extends RandomBase {
    public abstract Random getRandom();

    @Override
    public final int nextBits(int bitCount) {
        return -bitCount >> 31 & getRandom().nextInt() >>> 32 - bitCount;
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }
}
