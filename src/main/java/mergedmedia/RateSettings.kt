/*
 * Holds a count, a rate and an enabled flag, all fixed at construction.
 */
package mergedmedia

class RateSettings(val count: Int, val rate: Float, val enabled: Boolean)
