/*
 * Plain holder of an error code and message text, with no behaviour.
 */
package app.error

class ErrorResult (
    val code: Int,
    val errorMessage: String,
)
