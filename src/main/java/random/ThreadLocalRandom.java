package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandom extends AbstractRandom {
    public final ThreadLocalRandomHolder implStorage = new ThreadLocalRandomHolder();

    @Override
    public final Random getRandom() {
        // Per-thread value from ThreadLocalRandomHolder, so threads never share one Random.
        Object obj = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
