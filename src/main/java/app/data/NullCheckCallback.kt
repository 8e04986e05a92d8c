/*
 * Turns a nullable path result into success exactly when the path is non-null.
 */
package app.data

internal class NullCheckCallback(
    private val callback: (Boolean) -> Unit
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        callback(value != null)
    }
}
