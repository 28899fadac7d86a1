/*
 * Exposes one fixed UUID, built once, that serves as the default DRM scheme.
 */
package mediaformat

import java.util.UUID

object SchemeIds {
    val defaultScheme: UUID = UUID(0L, 0L)
}
