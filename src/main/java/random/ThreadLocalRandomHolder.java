/*
 * Gives each thread its own new java.util.Random on first get.
 */
package random;

import java.util.Random;

public final class ThreadLocalRandomHolder extends ThreadLocal<Random> {

    @Override
    public final Random initialValue() {
        return new Random();
    }
}
