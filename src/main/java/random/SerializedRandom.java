/*
 * Forwards every call to RandomBase.platformDefault, so it holds no state of its own and each draw
 * comes from the calling thread's generator.
 */
package random;

import java.io.Serializable;

/**
 * Serializable random that delegates to the platform default random.
 */
public final class SerializedRandom extends RandomBase implements Serializable {

    @Override
    public final int nextBits(int bitCount) {
        return RandomBase.platformDefault.nextBits(bitCount);
    }

    @Override
    public final int nextInt() {
        return RandomBase.platformDefault.nextInt();
    }

    @Override
    public final int nextIntRange(int from, int until) {
        return RandomBase.platformDefault.nextIntRange(from, until);
    }
}
