/*
 * Holds one volatile value, read directly or through currentValue, and a shared field updater for
 * atomic updates of that value.
 */
package atomicvalues

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicValue(@Volatile @JvmField var value: Any?) {
    fun currentValue(): Any? = value

    companion object {
        @JvmField
        val updater: AtomicReferenceFieldUpdater<AtomicValue, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicValue::class.java, Any::class.java, "value")
    }
}
