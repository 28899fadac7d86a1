/*
 * Carries only the camera template type that one capture request asks for.
 */
package coreimpl

class CaptureRequestConfig(val templateType: Int)
