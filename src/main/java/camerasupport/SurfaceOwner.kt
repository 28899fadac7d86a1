/*
 * Holds a Surface in two separate fields, the owner's and its Output's; clearSurface nulls only
 * the owner's and leaves the Output attached.
 */
package camerasupport

import android.view.Surface

class SurfaceOwner(var surface: Surface?) {
    val output = Output()

    fun clearSurface() {
        surface = null
    }

    /**
     * Draws to [surface]; null detaches it.
     */
    class Output {
        var surface: Surface? = null

        fun attach(surface: Surface?) {
            this.surface = surface
        }
    }
}
