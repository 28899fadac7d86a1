/*
 * Has one outcome, EMPTY, so any non-null outcome is EMPTY.
 */
package drm

enum class SessionOutcome {
    EMPTY
}
