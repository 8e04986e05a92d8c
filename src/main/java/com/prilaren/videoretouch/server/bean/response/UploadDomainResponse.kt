/*
 * Upload domain lists, split into cn and other groups.
 */
package com.prilaren.videoretouch.server.bean.response

data class UploadDomainResponse(
    val cn: List<String>?,
    val other: List<String>?
)
