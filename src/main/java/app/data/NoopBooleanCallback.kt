/*
 * Boolean callback that ignores its result, used by preload when nothing waits for completion.
 */
package app.data

internal object NoopBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
