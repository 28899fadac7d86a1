// Stand-in for the AndroidX camera quirk of that name, which no registry here serves: a device has it when
// the camera device must be closed with its camera graph, decided from android.os.Build.
package androidx.camera.camera2.compat.quirk

import android.os.Build

import java.util.Locale

class CloseCameraDeviceOnCameraGraphCloseQuirk {
    companion object {
        private val models = setOf("SM-J510FN", "REDMI NOTE 8")

        fun load(): Boolean = Build.MODEL.uppercase(Locale.US) in models
    }
}
