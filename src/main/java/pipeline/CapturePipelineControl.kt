/*
 * Declares the capture controls: a template setter, a factory for flash capture tasks, and a
 * suspending submit of still capture requests that returns their Deferred results, each of which
 * can only complete with null.
 */
package pipeline

import coreimpl.CaptureRequestConfig
import coreimpl.RequestOptions

import kotlinx.coroutines.Deferred

interface CapturePipelineControl {
    fun setTemplate(template: Int)

    fun createFlashTask(captureMode: Int, flashType: Int): FlashCaptureTask

    suspend fun submitStillCaptures(
        requests: List<CaptureRequestConfig>,
        requestTemplate: Int,
        options: RequestOptions,
        captureMode: Int,
        flashMode: Int,
        flashType: Int
    ): List<Deferred<Void?>>
}
