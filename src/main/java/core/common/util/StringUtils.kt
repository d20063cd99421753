/*
 * Counts both null and zero-length text as empty.
 */
package core.common.util

object StringUtils {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
