/*
 * Fetches an access token for one configured API and keeps it in the key-value store under a key
 * that includes config.apiName. getAccessToken reads that key first. Only when the stored value is
 * missing or empty does it do the following: build an encrypted token body with a fresh nonce,
 * sign it through buildRequest, send it with a CachedApiClient inside the base class's execute
 * wrapper, and decrypt the reply with the same nonce and secret key. A non-empty accessToken from
 * that reply is written back, so later calls skip the network.
 */
package network.repository

import android.os.Build
import android.text.TextUtils
import app.crypto.tink.CoroutineUtils
import storage.StorageWrapper
import api.CachedApiClient
import com.weltetec.network.encrypt.ServerEncrypt
import network.model.RepoConfig
import network.model.RequestHeaders
import org.json.JSONObject
import java.util.Locale

class TokenRepository(
    private val encryptor: ServerEncrypt,
    private val config: RepoConfig,
    private val cache: StorageWrapper
) : BaseRepository() {

    /**
     * The timestamp passed to createSignature is the same ts value placed in the headers, so it is
     * read once and reused for both.
     */
    private fun buildRequest(payload: String, nonce: String): RequestHeaders {
        val region = Locale.getDefault().country
        val ts = System.currentTimeMillis()
        val device = Build.MODEL
        val sign = encryptor.createSignature(payload, config.secretKey, ts.toString())
        return RequestHeaders(
            config.appId,
            config.appVersion,
            nonce,
            null,
            region,
            ts,
            config.versionCode,
            sign
        )
    }

    suspend fun getAccessToken(): String {
        val cachedNonce = cache.generateNonce()
        var cachedToken = cache.mmkv.decodeString("KEY_ACCESS_TOKEN_CACHE_${config.apiName}") ?: ""

        if (cachedToken.isEmpty()) {
            try {
                val encryptedBody = encryptor.getEncryptTokenData(
                    config.appId,
                    config.secretKey,
                    config.salt,
                    cachedNonce
                )
                val request = buildRequest(encryptedBody, cachedNonce)
                val apiClient = CachedApiClient(config.host, config.apiPath, request)

                log("开始发送token请求,host:${config.host}")

                val rawResponse = execute {
                    apiClient.apiService.requestAccessToken(encryptedBody)
                }

                // Decryption uses the nonce that went into both the body and the headers. If the
                // reply has no accessToken field, optString yields an empty string.
                val decryptedJson = encryptor.decryptResponse(rawResponse, config.secretKey, cachedNonce)
                cachedToken = JSONObject(decryptedJson).optString("accessToken")

                log("解密完成，成功获取token")

                // An empty token is not stored, so the next call sends the request again.
                if (!TextUtils.isEmpty(cachedToken)) {
                    cache.mmkv.encode("KEY_ACCESS_TOKEN_CACHE_${config.apiName}", cachedToken)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The failure is mapped to an API exception. Code 1003 makes the method return a
                // fixed literal, which is not cached. Any other code, or a failure inside the
                // mapping itself, is rethrown to the caller by getOrThrow.
                runCatching {
                    val ex = CoroutineUtils.toApiException(e)
                    when (ex.code) {
                        1003 -> return "ficti_u3Tgg#=Fbbd=60MRE88BQh88RwtHFVS5XxBqNH2E57sH5F#eMkJBI8X8Wgq=N2ML9XnkCGsbtious"
                        else -> throw ex
                    }
                }.getOrThrow()
            }
        }

        log("使用token缓存")
        return cachedToken
    }
}
