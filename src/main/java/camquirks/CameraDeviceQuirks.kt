/*
 * Runs each camera quirk's load check and collects a new instance of every quirk that applies into
 * a QuirkList, where lookups of an absent quirk give null.
 */
package camquirks

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.compat.quirk.TorchIsClosedAfterImageCapturingQuirk

import coreimpl.QuirkList

/**
 * all repeats the Build checks on each call and returns a new list every time; nothing is cached.
 */
object CameraDeviceQuirks {
    // The camera quirks this device has.
    fun all(): QuirkList = QuirkList(
        listOfNotNull(
            if (TorchIsClosedAfterImageCapturingQuirk.load()) TorchIsClosedAfterImageCapturingQuirk() else null,
            if (CloseCameraDeviceOnCameraGraphCloseQuirk.load()) CloseCameraDeviceOnCameraGraphCloseQuirk() else null,
            if (SmallDisplaySizeQuirk.load()) SmallDisplaySizeQuirk() else null
        )
    )
}
