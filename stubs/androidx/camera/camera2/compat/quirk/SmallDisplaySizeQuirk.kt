// Stand-in for the AndroidX camera quirk of that name, which no registry here serves: a device has it when
// the display reports a size smaller than the real one, decided from android.os.Build.
package androidx.camera.camera2.compat.quirk

import android.os.Build

import java.util.Locale

class SmallDisplaySizeQuirk {
    companion object {
        private val models = setOf("REDMI NOTE 9S", "POCO M2")

        fun load(): Boolean = Build.MODEL.uppercase(Locale.US) in models
    }
}
