/*
 * Each invoke returns a new plain Any, distinct from every earlier result.
 */
package initializers

/**
 * Builds the target of a holder whose kind has no entry of its own.
 */
class TargetInitializer(val holder: Any) : () -> Any {
    override fun invoke(): Any = Any()
}
