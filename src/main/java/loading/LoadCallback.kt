/*
 * A one-method listener told which Loadable asked to continue loading.
 */
package loading

interface LoadCallback {
    fun onContinueLoadingRequested(source: Loadable)
}
