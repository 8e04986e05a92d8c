/*
 * A no-argument action that reports an empty message with code 1001 to the error callback.
 */
package cloudapi

class EmptyErrorAction(private val errorCallback: (String, Int) -> Unit) :
    () -> Unit {
    override fun invoke() {
        errorCallback.invoke("", 1001)
    }
}
