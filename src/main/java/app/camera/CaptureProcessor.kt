/*
 * Forwards still-capture calls to a lazily created pipeline. When a capture is sent while the
 * torch is on and would use the still capture template, it waits for every resulting capture to
 * finish and then asks the torch control to restore the torch. The pipeline is built the first
 * time setTemplate, createFlashTask or submitStillCaptures needs it. The legacy-device flag is
 * likewise computed once, on first need. The restore runs on the sequential scope from
 * CameraThreads, after submitStillCaptures has already returned its results.
 */
package app.camera

import android.hardware.camera2.CameraDevice

import androidx.camera.camera2.compat.quirk.TorchIsClosedAfterImageCapturingQuirk

import camerasupport.PipelineProvider

import coreimpl.CaptureRequestConfig
import coreimpl.RequestOptions

import pipeline.CameraDetails
import pipeline.CameraThreads
import pipeline.CapturePipelineControl
import pipeline.FlashCaptureTask
import pipeline.TorchStateControl

import torch.TorchControlHolder

import camquirks.CameraDeviceQuirks

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * Wraps the still capture pipeline and turns the torch back on after captures on devices where
 * capturing closes it.
 */
class CaptureProcessor(
    cameraDetails: CameraDetails,
    private val torchControl: TorchControlHolder,
    private val threads: CameraThreads,
    private val torchStateControl: TorchStateControl
) : CapturePipelineControl {
    /**
     * Read only by submitStillCaptures, to decide whether a record-template request maps to the
     * video snapshot template.
     */
    private val legacyDeviceFlag = lazy(LegacyDeviceCheck(cameraDetails, 0))
    /**
     * PipelineProvider receives this instance; the pipeline is created on first access and then
     * reused by all three overrides, so a template set through setTemplate stays on the pipeline
     * that later submits captures.
     */
    private val stillCapturePipeline = lazy(PipelineProvider(7, this))

    companion object {
        // Evaluated once when the class is loaded; true when the quirk lookup yields an entry.
        @JvmField
        val hasTorchClosedQuirk: Boolean =
            CameraDeviceQuirks.all().get(TorchIsClosedAfterImageCapturingQuirk::class.java) != null
    }

    override fun setTemplate(template: Int) {
        stillCapturePipeline.value.template = template
    }

    override fun createFlashTask(captureMode: Int, flashType: Int): FlashCaptureTask {
        return FlashCaptureTask(stillCapturePipeline.value, captureMode, flashType)
    }

    override suspend fun submitStillCaptures(
        requests: List<CaptureRequestConfig>,
        requestTemplate: Int,
        options: RequestOptions,
        captureMode: Int,
        flashMode: Int,
        flashType: Int
    ): List<Deferred<Void?>> {
        // Correction is needed when a still capture request is sent while the torch is on.
        val needsTorchCorrection = requests.any { request ->
            val isLegacyDevice = legacyDeviceFlag.value
            val template = request.templateType
            // On a non-legacy device, a record requestTemplate always gives video snapshot, which
            // never counts toward correction. Otherwise the request's own template is used, unless
            // it is -1 or zero shutter lag; both of those fall back to still capture. For example,
            // a preview requestTemplate with a request template of -1 yields still capture and
            // counts.
            val stillTemplate = when {
                requestTemplate == CameraDevice.TEMPLATE_RECORD && !isLegacyDevice ->
                    CameraDevice.TEMPLATE_VIDEO_SNAPSHOT
                template != -1 && template != CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG -> template
                else -> CameraDevice.TEMPLATE_STILL_CAPTURE
            }
            // The torch state is read only if some request matched, and it must equal 1 exactly; a
            // null state means no correction.
            stillTemplate == CameraDevice.TEMPLATE_STILL_CAPTURE
        } && (torchStateControl.torchState.currentValue() as Int?) == 1

        val results = stillCapturePipeline.value.submitStillCaptures(
            requests, requestTemplate, options, captureMode, flashMode, flashType
        )
        if (needsTorchCorrection) {
            // Launched without awaiting, so the caller gets results at once. joinAll waits for
            // each deferred, so restoreTorch runs only after all have completed, including ones
            // that failed or were cancelled.
            threads.sequentialScope.launch {
                results.joinAll()
                torchControl.restoreTorch()
            }
        }
        return results
    }
}
