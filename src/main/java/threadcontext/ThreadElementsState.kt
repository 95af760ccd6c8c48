package threadcontext

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The state saved by [updateThreadContext] when the context holds several thread context
 * elements: each element in update order, with the old thread value it returned.
 */
internal class ThreadElementsState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField val values = arrayOfNulls<Any>(n)
    @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    /**
     * Counts filled slots. next must be called at most n times; one more throws
     * ArrayIndexOutOfBoundsException.
     */
    private var i = 0

    fun next(element: ThreadContextElement<*>) {
        val contextElement = element as ThreadContextElement<Any?>
        // The element's old thread value is stored at the same index as the element, keeping the
        // two arrays in step.
        values[i] = contextElement.updateThreadContext(context)
        elements[i++] = contextElement
    }
}
