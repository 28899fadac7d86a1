package futures

import java.util.concurrent.CompletableFuture

/**
 * A result that completes once.
 */
class Completer : CompletableFuture<Any?>()
