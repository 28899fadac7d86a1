/*
 * An empty DRM handle class; tests compare its instances by identity.
 */
package drm

class DrmHandle
