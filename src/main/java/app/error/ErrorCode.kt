package app.error

/**
 * Client-side failures that have no server result code of their own.
 */
enum class ErrorCode(val code: Int, val msg: String) {
    /**
     * All three codes lie outside the HTTP status range of 100 to 599.
     */
    UNKNOWN(-1, "unknown error"),
    NETWORK_ERROR(-4, "network error"),
    PARSE_ERROR(1001, "parse error")
}
