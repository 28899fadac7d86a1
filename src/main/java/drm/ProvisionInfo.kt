/*
 * An empty class for DRM provisioning data, with no fields.
 */
package drm

class ProvisionInfo
