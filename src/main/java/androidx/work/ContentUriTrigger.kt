/*
 * Gives content URI triggers value equality: two triggers with equal uri and the same
 * triggerForDescendants flag compare equal and hash alike.
 */
package androidx.work

import android.net.Uri

/**
 * Content Uri trigger, compared by its [uri] and its [triggerForDescendants] flag.
 */
class ContentUriTrigger(
    val triggerForDescendants: Boolean,
    val uri: Uri
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (uri != other.uri) return false
        return triggerForDescendants == other.triggerForDescendants
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal triggers always get equal
        // hashes.
        return uri.hashCode() * 31 + triggerForDescendants.hashCode()
    }
}
