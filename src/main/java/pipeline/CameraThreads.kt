package pipeline

import kotlinx.coroutines.CoroutineScope

/**
 * [sequentialScope] runs the camera's work one piece at a time.
 */
class CameraThreads(val sequentialScope: CoroutineScope)
