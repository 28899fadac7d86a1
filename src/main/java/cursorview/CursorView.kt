/*
 * Declares one call that sets a view's pointer icon, accepting null.
 */
package cursorview

import android.view.PointerIcon

interface CursorView {
    fun setPointerIcon(pointerIcon: PointerIcon?)
}
