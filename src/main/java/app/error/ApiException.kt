/*
 * Exception with a numeric code, a message and an optional detail, built from raw values or from
 * an ErrorCode.
 */
package app.error

class ApiException : Exception {
    var code = 0
    var msg: String
    var detail: String? = null

    /**
     * Passing a null Throwable gives the exception no cause.
     */
    constructor(code: Int, msg: String, detail: String?) : super(null as Throwable?) {
        this.code = code
        this.msg  = msg
        this.detail = detail
    }

    /**
     * 根据 ErrorCode 构造
     */
    constructor(error: ErrorCode, e: Throwable?) : super(e) {
        // In this form detail stays null.
        code = error.code
        msg = error.msg
    }

    constructor(code: Int, msg: String, detail: String?, e: Throwable?) : super(e) {
        this.code = code
        this.msg = msg
        this.detail = detail
    }
}
