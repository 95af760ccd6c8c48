/*
 * Provides one static, argument-less method whose body is empty.
 */
package com.ixlelio.util;

public abstract class NoOpKt {

    /**
     * Does nothing.
     */
    public static void noOp() {
    }
}
