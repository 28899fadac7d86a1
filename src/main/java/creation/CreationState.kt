/*
 * Lists the creation steps; their ordinals run PENDING 0, CREATING 1, CREATED 2.
 */
package creation

enum class CreationState {
    PENDING,
    CREATING,
    CREATED
}
