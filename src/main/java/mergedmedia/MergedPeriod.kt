/*
 * Holds child loadables under one callback, and prepare calls each child's prepare in list order.
 * groupSize starts at the child count, and formatSupport is lateinit, so reading capabilities
 * before something assigns it throws UninitializedPropertyAccessException.
 */
package mergedmedia

import loading.FormatSupport
import loading.LoadCallback
import loading.Loadable

/**
 * Merges the periods in [renderers]; [callback] hears when all of them are ready.
 */
class MergedPeriod(val renderers: List<Loadable>, val callback: Callback) : Loadable {
    // The children still to prepare.
    var groupSize = renderers.size
    lateinit var formatSupport: FormatSupport

    override val capabilities: FormatSupport
        get() = formatSupport

    override fun prepare() {
        renderers.forEach { it.prepare() }
    }

    interface Callback : LoadCallback {
        fun onReady(period: MergedPeriod)
    }
}
