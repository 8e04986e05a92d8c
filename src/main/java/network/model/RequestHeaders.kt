package network.model

import android.os.Build

/**
 * The header values of one request, sent by HeaderInterceptor.
 */
class RequestHeaders(
    val clientId: String?,
    val clientVersion: String?,
    val deviceId: String?,
    val accessToken: String?,
    val locale: String?,
    val timestamp: Long,
    val platform: Int,
    val signature: String?
) {
    /**
     * The value comes from Build.MODEL when the object is made and is never passed in.
     */
    val deviceModel: String? = Build.MODEL
}
