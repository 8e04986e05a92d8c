/*
 * Response wrapper; any result code other than 100 counts as failure.
 */
package com.weltetec.network.response

data class BaseResponse(
    val data: String,
    val resultCode: Int = 100,
    val msg: String = "",
    val serN: String? = null
) {
    fun isFailed() = resultCode != 100
}
