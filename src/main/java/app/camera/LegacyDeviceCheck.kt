/*
 * Compares the stored hardware level with CameraMetadata's LEGACY constant on every invoke, and
 * returns true only on an exact match.
 */
package app.camera

import android.hardware.camera2.CameraMetadata

import pipeline.CameraDetails

/**
 * Tells, when first asked, whether the camera is a LEGACY hardware level device.
 */
class LegacyDeviceCheck(private val cameraDetails: CameraDetails, val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean =
        cameraDetails.hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
