/*
 * A class without fields or methods that is passed where a period is meant.
 */
package loading

class PeriodHandle
