/*
 * A setup configuration type with no fields or methods.
 */
package setup

class SetupConfig
