package pipeline

/**
 * Holds the camera's CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL.
 */
class CameraDetails(val hardwareLevel: Int)
