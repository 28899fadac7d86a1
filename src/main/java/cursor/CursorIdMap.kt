/*
 * A HashMap from cursor names to integer ids, created with the given initial capacity.
 */
package cursor

class CursorIdMap(capacity: Int) : HashMap<String, Int>(capacity)
