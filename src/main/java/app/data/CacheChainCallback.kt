/*
 * Continues a sequential preload after one fetch: success moves to the next index, failure posts
 * false to the callback on the main thread.
 */
package app.data

internal class CacheChainCallback(
    private val paths: Array<String>,
    private val index: Int,
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        if (ok) {
            FileCache.preloadPaths(paths, index + 1, callback)
        } else {
            FileCache.runOnMain(FalseCallback(callback))
        }
    }
}
