// Stand-in for the camera device's still capture pipeline: with no device here, each capture is done at once.
package pipeline

import android.hardware.camera2.CameraDevice

import coreimpl.CaptureRequestConfig
import coreimpl.RequestOptions

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class StillCapturePipeline {
    var template: Int = CameraDevice.TEMPLATE_STILL_CAPTURE

    // One result for each request, completed when that capture is done.
    suspend fun submitStillCaptures(
        requests: List<CaptureRequestConfig>,
        requestTemplate: Int,
        options: RequestOptions,
        captureMode: Int,
        flashMode: Int,
        flashType: Int
    ): List<Deferred<Void?>> = requests.map { CompletableDeferred<Void?>(value = null) }
}
