package threadcontext

import android.content.Context
import android.os.UserManager
import kotlinx.coroutines.ThreadContextElement
import support.Marker
import kotlin.coroutines.CoroutineContext

@Volatile
private var cachedUserManager: UserManager? = null

@Volatile
private var userUnlockedCache: Boolean = false

/**
 * State returned by [updateThreadContext] when the context holds no thread context elements.
 */
@JvmField
val noThreadElements = Marker("NO_THREAD_ELEMENTS")

/**
 * Updates state of the current thread to the state of the specified context
 */
fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    // With no saved state, count the thread context elements; the saved state is either this count
    // or a single element.
    val countOrElement = oldState ?: fold<Any?>(0) { count, element ->
        if (element is ThreadContextElement<*>) (count as Int) + 1 else count
    }!!
    return when {
        // Zero elements means nothing to update, so the marker tells restore to do nothing.
        countOrElement === 0 -> noThreadElements
        // Several elements: each one updates in context order and its old value is kept in the
        // state for restore.
        countOrElement is Int -> fold(ThreadElementsState(this, countOrElement)) { state, element ->
            if (element is ThreadContextElement<*>) state.next(element)
            state
        }
        else -> {
            @Suppress("UNCHECKED_CAST")
            (countOrElement as ThreadContextElement<Any?>).updateThreadContext(this)
        }
    }
}

/**
 * Restores state of the current thread with the state that was previously returned by [updateThreadContext]
 */
fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    when {
        oldState === noThreadElements -> return
        // A non-state value came from the single-element path, so the one element in the context
        // restores it.
        oldState !is ThreadElementsState -> {
            @Suppress("UNCHECKED_CAST")
            val element = fold<ThreadContextElement<*>?>(null) { found, element ->
                found ?: element as? ThreadContextElement<*>
            } as ThreadContextElement<Any?>
            element.restoreThreadContext(this, oldState)
        }
        else -> {
            val elements = oldState.elements
            // Restore in reverse order of update so nested elements unwind like a stack.
            for (i in elements.lastIndex downTo 0)
                elements[i]!!.restoreThreadContext(this, oldState.values[i])
        }
    }
}

private val userMgrLock = Object()

/**
 * Returns whether the user is still locked; once the user is seen unlocked the result is cached.
 */
fun isUserLocked(ctx: Context): Boolean {
    var unlocked = userUnlockedCache
    // Once unlocked is seen the flag stays true and no system call is made again.
    if (!unlocked) {
        var userManager = cachedUserManager
        if (userManager == null) {
            // Double-checked lookup so only one thread fetches the UserManager; the field is
            // volatile so others see it.
            synchronized(userMgrLock) {
                userManager = cachedUserManager
                if (userManager == null) {
                    userManager = ctx.getSystemService(UserManager::class.java)
                    cachedUserManager = userManager
                    // Without a UserManager the user is treated as unlocked for good.
                    if (userManager == null) {
                        userUnlockedCache = true
                        return false
                    }
                }
            }
        }
        unlocked = userManager!!.isUserUnlocked
        userUnlockedCache = unlocked
        // The manager is no longer needed after unlock, so the reference is dropped.
        if (unlocked) cachedUserManager = null
    }
    return !unlocked
}
