/*
 * The torch state lives in an AtomicValue that starts at 0, meaning off.
 */
package pipeline

import atomics.AtomicRefs

/**
 * [torchState] holds the torch state: 1 on, 0 off.
 */
class TorchStateControl {
    val torchState = AtomicRefs.of(0)
}
