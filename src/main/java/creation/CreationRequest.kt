/*
 * A class with no fields or methods; callers pass it for its type.
 */
package creation

class CreationRequest
