/*
 * Contract for building an ExecutorService whose threads come from the given numbered thread
 * factory.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.util.concurrent.NumberedThreadFactory;

import java.util.concurrent.ExecutorService;

public interface zaq {
    ExecutorService zac(NumberedThreadFactory numberedThreadFactory);
}
