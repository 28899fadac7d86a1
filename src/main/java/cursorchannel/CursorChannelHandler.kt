/*
 * Wraps the View that shows cursor changes; the companion's name table starts as null until
 * something assigns it.
 */
package cursorchannel

import android.view.View

import cursor.CursorIdMap

class CursorChannelHandler(val delegate: View) {
    companion object {
        // The cursor name to id table, shared by every handler.
        var systemCursorIds: CursorIdMap? = null
    }
}
