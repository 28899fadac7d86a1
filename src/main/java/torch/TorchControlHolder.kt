/*
 * Writes 1 straight into the torch state shared with TorchStateControl, whatever value it held
 * before, with no compare-and-set.
 */
package torch

import pipeline.TorchStateControl

class TorchControlHolder(private val torchStateControl: TorchStateControl) {
    // Turns the torch back on.
    fun restoreTorch() {
        torchStateControl.torchState.value = 1
    }
}
