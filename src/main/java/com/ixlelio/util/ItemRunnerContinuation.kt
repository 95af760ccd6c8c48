package com.ixlelio.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Coroutine body that hands the value of [item] to [runner].
 */
internal fun <T> ItemRunnerContinuation(item: Deferred<T>, runner: (T) -> Unit): suspend CoroutineScope.() -> Unit = {
    runner(item.await())
}
