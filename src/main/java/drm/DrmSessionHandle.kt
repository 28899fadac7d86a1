/*
 * An empty class for a DRM session that carries no state.
 */
package drm

class DrmSessionHandle
