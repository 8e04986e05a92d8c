/*
 * Binds a path to a callback for a later no-argument call.
 */
package app.data

internal class CallbackWithPath(
    private val callback: (String?) -> Unit,
    private val path: String
) : () -> Unit {
    override fun invoke() {
        callback(path)
    }
}
