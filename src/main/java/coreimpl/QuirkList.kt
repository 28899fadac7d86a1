/*
 * Lookups match subclasses as well, and the first match in list order wins when two qualify.
 */
package coreimpl

class QuirkList(private val quirks: List<Any>) {
    // Gives the held quirk of that class, or null.
    fun <T> get(cls: Class<T>): T? = quirks.filterIsInstance(cls).firstOrNull()
}
