/*
 * An empty class for one segment's location, compared by identity.
 */
package segments

class SegmentUri
