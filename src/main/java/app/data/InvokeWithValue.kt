/*
 * Binds a fixed string to a callback for a later no-argument call.
 */
package app.data

internal class InvokeWithValue(
    private val callback: (String?) -> Unit,
    private val value: String
) : () -> Unit {
    override fun invoke() {
        callback(value)
    }
}
