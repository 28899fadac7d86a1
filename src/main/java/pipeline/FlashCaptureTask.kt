/*
 * Pairs a still capture pipeline with one capture mode and flash type.
 */
package pipeline

class FlashCaptureTask(val pipeline: StillCapturePipeline, val captureMode: Int, val flashType: Int)
