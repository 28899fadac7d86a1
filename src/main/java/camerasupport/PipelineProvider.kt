/*
 * Each invoke builds a new StillCapturePipeline, so one shared pipeline needs the caller to invoke
 * it only once.
 */
package camerasupport

import pipeline.StillCapturePipeline

/**
 * Builds the still capture pipeline of [owner] when first asked; [kind] is 7 for it.
 */
class PipelineProvider(val kind: Int, val owner: Any) : () -> StillCapturePipeline {
    override fun invoke(): StillCapturePipeline = StillCapturePipeline()
}
