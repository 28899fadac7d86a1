// Stand-in for the AndroidX camera quirk of that name, which no registry here serves: the device writes
// JPEG files far larger than their image, with padding after the end-of-image marker.
package androidx.camera.core.internal.compat.quirk

import android.os.Build

import java.util.Locale

class LargeJpegImageQuirk {
    companion object {
        // The upper-case Samsung model names that write oversized JPEGs.
        @JvmField
        val a: Set<String> = setOf("SM-A520F", "SM-G930F", "SM-N950F")

        private val otherModels = setOf("VIVO 1906", "VIVO 2018")

        // A device of another brand that writes them too.
        @JvmStatic
        fun e(): Boolean = "vivo".equals(Build.BRAND, ignoreCase = true) &&
            Build.MODEL.uppercase(Locale.US) in otherModels

        fun load(): Boolean = ("samsung".equals(Build.BRAND, ignoreCase = true) &&
            Build.MODEL.uppercase(Locale.US) in a) || e()
    }
}
