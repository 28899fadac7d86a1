/*
 * Settles a Completer with a value or an error; a second settle on a completer that is already
 * done changes nothing.
 */
package futures

object Completers {
    fun succeed(value: Any?, completer: Completer) {
        completer.complete(value)
    }

    fun fail(error: Throwable, completer: Completer) {
        completer.completeExceptionally(error)
    }
}
