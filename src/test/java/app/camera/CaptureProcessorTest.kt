/*
 * Tests CaptureProcessor over the still capture pipeline, whose results are complete at once.
 * torchRestored builds one processor per case inside runBlocking and hands it that same scope as
 * the camera's sequential scope. It submits two requests, then forces the torch to 0. runBlocking
 * waits for work launched in its scope, and the cases that expect 1 show the processor's restore
 * lands after that forced 0. The second test checks that a template set earlier reaches the flash
 * task's pipeline, and that flash tasks share that pipeline.
 */
package app.camera

import android.hardware.camera2.CameraMetadata

import coreimpl.CaptureRequestConfig
import coreimpl.RequestOptions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

import org.robolectric.RobolectricTestRunner

import pipeline.CameraDetails
import pipeline.CameraThreads
import pipeline.TorchStateControl

import torch.TorchControlHolder

@RunWith(RobolectricTestRunner::class)
class CaptureProcessorTest {
    /**
     * LegacyDeviceCheck compares against the LEGACY level, so these two levels choose the device
     * branch.
     */
    private val full = CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
    private val legacy = CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY

    // Captures with the torch at [torch], turns it off as a capture does, and tells whether it came back on.
    private fun torchRestored(level: Int, requestTemplate: Int, template: Int, torch: Int = 1): Boolean {
        // A new control for each case keeps the cases from sharing torch state.
        val torchStateControl = TorchStateControl()
        torchStateControl.torchState.value = torch
        runBlocking {
            // Passing this runBlocking scope means any work the processor launches must end before
            // runBlocking returns.
            val processor = CaptureProcessor(
                CameraDetails(level), TorchControlHolder(torchStateControl), CameraThreads(this), torchStateControl
            )
            val requests = listOf(CaptureRequestConfig(1), CaptureRequestConfig(template))
            val results = processor.submitStillCaptures(requests, requestTemplate, RequestOptions(), 0, 0, 0)
            // The pipeline gives one result per request, so two requests give two results.
            assertEquals(2, results.size)
            // This imitates a capture turning the torch off; a restore can only show up if it
            // writes after this line.
            torchStateControl.torchState.value = 0
        }
        // The state is read after runBlocking has finished all launched work; 1 means a restore
        // wrote last.
        return torchStateControl.torchState.currentValue() == 1
    }

    @Test
    fun stillCapturesTurnTheTorchBackOn() {
        // A FULL device with the torch on, request template 1 and request templates 1 and 2 gets
        // its torch back.
        assertTrue(torchRestored(full, 1, 2))
        // A torch that was off before the capture is not turned on, so the forced 0 stays.
        assertFalse(torchRestored(full, 1, 2, torch = 0))
        // Changing only the request template to 3 stops the restore on a FULL device.
        assertFalse(torchRestored(full, 3, 2))
        // A LEGACY device restores even with request template 3 and a second request of template
        // -1.
        assertTrue(torchRestored(legacy, 3, -1))
        // A second request of template 5 still restores on a FULL device with request template 1.
        assertTrue(torchRestored(full, 1, 5))
    }

    @Test
    fun templateAndFlashTaskShareOnePipeline() {
        val torchStateControl = TorchStateControl()
        // Dispatchers.Unconfined starts any launched work at once on the calling thread, so this
        // test needs no blocking.
        val threads = CameraThreads(CoroutineScope(Dispatchers.Unconfined))
        val processor = CaptureProcessor(CameraDetails(full), TorchControlHolder(torchStateControl), threads, torchStateControl)
        // The template is set before any flash task exists and must still reach the task's
        // pipeline.
        processor.setTemplate(3)
        val task = processor.createFlashTask(1, 2)
        assertEquals(3, task.pipeline.template)
        // A second task with other modes gets the very same pipeline object, so the processor
        // builds it once and reuses it.
        assertSame(task.pipeline, processor.createFlashTask(0, 0).pipeline)
    }
}
