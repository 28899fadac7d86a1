/*
 * An empty class with no equals, so groups are told apart by identity.
 */
package mediaformat

class FormatGroup
