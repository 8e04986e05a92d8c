package model

/**
 * How a server task is sent: FETCH is a GET, the two uploads are multipart POSTs.
 */
enum class RequestType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering the constants changes their
     * ordinal values.
     */
    FETCH,
    UPLOAD_FILE,
    UPLOAD_MULTIPART
}
