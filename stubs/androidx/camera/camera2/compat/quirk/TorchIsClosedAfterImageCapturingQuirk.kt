// Stand-in for the AndroidX camera quirk of that name, which no registry here serves: a device has it when
// the torch is turned off when a still image is captured, decided from android.os.Build.
package androidx.camera.camera2.compat.quirk

import android.os.Build

import java.util.Locale

class TorchIsClosedAfterImageCapturingQuirk {
    companion object {
        private val models = setOf("PIXEL 4A", "MOTO G(7)")

        fun load(): Boolean = Build.MODEL.uppercase(Locale.US) in models
    }
}
