/*
 * Collects the core JPEG quirks whose Build checks pass into a QuirkList, leaving out those that
 * do not apply.
 */
package corequirks

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk

import coreimpl.QuirkList

/**
 * quirks is a getter, so every read repeats the Build checks and builds a new list.
 */
object CoreDeviceQuirks {
    // The core quirks this device has.
    val quirks: QuirkList
        get() = QuirkList(
            listOfNotNull(
                if (LargeJpegImageQuirk.load()) LargeJpegImageQuirk() else null,
                if (IncorrectJpegMetadataQuirk.load()) IncorrectJpegMetadataQuirk() else null
            )
        )
}
