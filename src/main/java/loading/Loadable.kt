/*
 * Something that can be told to prepare and exposes the format groups it holds.
 */
package loading

/**
 * A period that asks to go on loading: a merged period's child, or the merged period itself.
 */
interface Loadable {
    fun prepare()

    // The format groups of the period.
    val capabilities: FormatSupport
}
