/*
 * An Android View that takes on CursorView, whose setPointerIcon the View class already provides.
 */
package cursor

import android.content.Context
import android.view.View

import cursorview.CursorView

class CursorHostView(context: Context) : View(context), CursorView
