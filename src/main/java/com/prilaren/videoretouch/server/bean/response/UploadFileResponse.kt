/*
 * Holds the URL string returned after a file upload.
 */
package com.prilaren.videoretouch.server.bean.response

data class UploadFileResponse(
    val fileUrl: String
)
