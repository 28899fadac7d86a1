/*
 * Holds only an integer kind and has no behavior of its own.
 */
package callbacks

class CallbackHolder(val kind: Int)
