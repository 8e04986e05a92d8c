/*
 * Defers a null result so it can be posted as a task.
 */
package app.data

internal class InvokeWithNull(
    private val callback: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(null)
    }
}
