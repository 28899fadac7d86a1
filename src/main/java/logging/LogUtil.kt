/*
 * Logs a message with its throwable at Android's ERROR level under the given tag.
 */
package logging

import android.util.Log

object LogUtil {
    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
