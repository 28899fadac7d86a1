/*
 * Holds the optional DRM data of one format as a raw byte array.
 */
package mediaformat

class MediaFormat(val drmData: ByteArray?)
