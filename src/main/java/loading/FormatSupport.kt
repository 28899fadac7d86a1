/*
 * Wraps an array of format groups; get throws for an index outside zero up to count.
 */
package loading

import mediaformat.FormatGroup

class FormatSupport(private val groups: Array<FormatGroup?>) {
    val count: Int
        get() = groups.size

    operator fun get(index: Int): FormatGroup? = groups[index]
}
