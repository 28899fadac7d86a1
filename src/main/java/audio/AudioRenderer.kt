/*
 * Bundles an optional Handler and a listener into one EventDispatcher made with the renderer; the
 * listener receives audio sink errors.
 */
package audio

import android.os.Handler

class AudioRenderer(handler: Handler?, listener: Listener) {
    val eventDispatcher = EventDispatcher(handler, listener)

    /**
     * Hands events to [listener] on [handler].
     */
    class EventDispatcher(val handler: Handler?, val listener: Listener)

    interface Listener {
        fun onAudioSinkError(error: Exception)
    }
}
