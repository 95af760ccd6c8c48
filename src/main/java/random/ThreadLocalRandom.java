/*
 * Supplies AbstractRandom with the calling thread's own java.util.Random from implStorage, so each
 * thread draws from a separate generator.
 */
package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandom extends AbstractRandom {
    public final ThreadLocalRandomHolder implStorage = new ThreadLocalRandomHolder();

    @Override
    public final Random getRandom() {
        Object random = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
        return (Random) random;
    }
}
