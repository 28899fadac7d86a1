/*
 * Wraps any value, null included, in a new AtomicValue each call.
 */
package atomics

import atomicvalues.AtomicValue

object AtomicRefs {
    fun of(value: Any?): AtomicValue = AtomicValue(value)
}
