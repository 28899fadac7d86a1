/*
 * A Runnable that passes the stored error to the dispatcher's listener when kind is 8, and does
 * nothing for any other kind.
 */
package audio

/**
 * Delivers one event of [kind] to the dispatcher's listener; 8 is the audio sink error.
 */
class AudioEventTask(
    private val dispatcher: AudioRenderer.EventDispatcher,
    private val error: Exception,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 8) {
            dispatcher.listener.onAudioSinkError(error)
        }
    }
}
