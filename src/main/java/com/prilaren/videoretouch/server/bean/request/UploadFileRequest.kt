/*
 * Immutable value carrying one required subDir string, with data-class equality and copy.
 */
package com.prilaren.videoretouch.server.bean.request

data class UploadFileRequest(
    val subDir: String,
)
