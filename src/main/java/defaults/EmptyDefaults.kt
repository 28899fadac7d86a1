/*
 * A stateless singleton: the private constructor leaves instance as the one object made here.
 */
package defaults

class EmptyDefaults private constructor() {
    companion object {
        @JvmField
        val instance = EmptyDefaults()
    }
}
