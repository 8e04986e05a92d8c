/*
 * Defers a false result so it can be posted as a no-argument task.
 */
package app.data

internal class FalseCallback(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(false)
    }
}
