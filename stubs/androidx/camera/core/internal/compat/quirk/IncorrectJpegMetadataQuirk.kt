// Stand-in for the AndroidX camera quirk of that name, which no registry here serves: the device writes
// wrong metadata into its JPEG files, decided from android.os.Build.
package androidx.camera.core.internal.compat.quirk

import android.os.Build

import java.util.Locale

class IncorrectJpegMetadataQuirk {
    companion object {
        private val models = setOf("SM-A217F", "SM-A515F")

        fun load(): Boolean = "samsung".equals(Build.BRAND, ignoreCase = true) &&
            Build.MODEL.uppercase(Locale.US) in models
    }
}
