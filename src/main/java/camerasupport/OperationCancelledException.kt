/*
 * An Exception whose message is null unless one is given; it adds nothing else.
 */
package camerasupport

class OperationCancelledException(message: String? = null) : Exception(message)
