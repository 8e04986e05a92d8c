/*
 * Runs server requests on a background coroutine scope and reports each outcome to a TaskCallback
 * as a decrypted response string or an ErrorResult. executeServerTask chooses the request body by
 * type, encrypting it for the two upload types. executeServerRequest then gets an access token,
 * builds signed headers and a client for the given host, and calls the matching UploadApi endpoint
 * on the IO dispatcher. Responses are decrypted with the config secret key and the deviceId fixed
 * at construction. Failures are converted to ApiException, and auth errors with listed codes clear
 * the cached token stored under config.tokenKey.
 */
package network.repository

import android.os.Build
import api.AuthApiClient
import app.error.ApiException
import app.error.ErrorResult
import callbacks.TaskCallback
import com.weltetec.network.encrypt.ServerEncrypt
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.model.RepoConfig
import network.model.RequestHeaders
import model.RequestType
import network.api.UploadApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import storage.StorageWrapper
import app.crypto.tink.CoroutineUtils

internal class ServerTaskRepository(private val config: RepoConfig) : BaseRepository() {

    private val encryptor = ServerEncrypt()

    private val job = Job()
    /**
     * Every task from executeServerTask is a child of job and starts on the Default dispatcher, so
     * callbacks arrive on background threads, not the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private val idGenerator = StorageWrapper()

    /**
     * Built on the same encryptor, config and storage wrapper as this class; the error handling
     * below clears config.tokenKey on that same wrapper.
     */
    private val tokenProvider = TokenRepository(encryptor, config, idGenerator)

    /**
     * Read once per instance and used for encryption, decryption and headers, so every request
     * from one instance carries the same value.
     */
    private val deviceId = idGenerator.nextId()

    /**
     * Returns at once; the request runs later in scope. With a null callback the request still
     * runs but its result is dropped.
     */
    fun executeServerTask(path: String, uri: String, content: String, file: File?, type: RequestType, callback: TaskCallback?) {
        scope.launch {
            log("开始任务：host: $path ,uri:$uri")
            // FETCH keeps content unencrypted, and it is used only for the header signature
            // because fetch sends no body. Types not listed get an empty body.
            val body = when (type) {
                RequestType.FETCH -> {
                    content
                }

                RequestType.UPLOAD_FILE, RequestType.UPLOAD_MULTIPART -> {
                    encryptPayload(content)
                }

                else -> ""
            }
            executeServerRequest(path, uri, body, file, type, callback)
        }
    }

    private suspend fun encryptPayload(content: String): String {
        return withContext(Dispatchers.Default) {
            encryptPayloadBlock(content)
        }
    }

    /**
     * Encrypts the body with the config key and this instance's deviceId, the same pair the
     * response is decrypted with.
     */
    private fun encryptPayloadBlock(content: String): String {
        return encryptor.encryptRequest(content, config.secretKey, deviceId)
    }

    private suspend fun executeServerRequest(path: String, uri: String, content: String, file: File?, type: RequestType, callback: TaskCallback?, retried: Boolean = false) {
        val result = withContext(Dispatchers.IO) {
            try {
                val token = tokenProvider.getAccessToken()
                // Headers are rebuilt on each attempt, so a retry gets a fresh token, timestamp
                // and signature.
                val requestInfo = buildRequestInfo(token, content)
                val helper = AuthApiClient(path, requestInfo)
                log("token: ***")
                val service = helper.createService(UploadApi::class.java)

                val resultBodyEncrypt = when (type) {
                    RequestType.FETCH -> {
                        // The full URL is path followed by uri; path is also the base given to
                        // AuthApiClient.
                        execute { service.fetch(path + uri) }
                    }

                    RequestType.UPLOAD_FILE -> {
                        // The already encrypted content is sent as a text/plain body.
                        val bodyFile = okhttp3.RequestBody.create("text/plain".toMediaTypeOrNull(), content)
                        execute { service.uploadFile(path + uri, bodyFile) }
                    }

                    RequestType.UPLOAD_MULTIPART -> {
                        val body = okhttp3.RequestBody.create("application/octet-stream".toMediaTypeOrNull(), file!!)
                        // UPLOAD_MULTIPART requires a non-null file; a null file throws here and
                        // is reported through onFailure like any other failure.
                        val multipartBody = MultipartBody.Part.createFormData("file", file!!.name, body)
                        val bodyParams = okhttp3.RequestBody.create("text/plain".toMediaTypeOrNull(), content)
                        execute { service.uploadMultipart(path + uri, multipartBody, bodyParams) }
                    }
                }

                val res = encryptor.decryptResponse(resultBodyEncrypt, config.secretKey, deviceId)

                log("解密返回值成功,result: $res")
                res

            } catch (e: Exception) {
                // Uses the ApiException's msg, code and detail when present, otherwise the plain
                // exception message.
                val msg = (e as? ApiException)?.let {
                    "请求异常:error: ${it.msg},code:${it.code}, serN:${it.detail}" + " ,url->  $uri"
                } ?: "请求异常:error: ${e.message}" + ",url->  $uri"
                log(msg)
                // Every failure is mapped to an ApiException, and only detail "auth" takes the
                // token-specific branches.
                val ex = CoroutineUtils.toApiException(e)
                when {
                    ex.detail == "auth" -> {
                        // A retry runs inside this catch and reports its own success or failure;
                        // this attempt then returns null, so the callback is called only once.
                        when (ex.code) {
                            -10008 -> {
                                //重新请求
                                idGenerator.clear(config.tokenKey) //清除缓存的token
                                // Code -10008 retries the whole request once after dropping the cached
                                // token, so a fresh one is fetched; a second -10008 is reported.
                                if (retried) callback?.onFailure(ErrorResult(ex.code, ex.msg))
                                else executeServerRequest(path, uri, content, file, type, callback, true)
                            }

                            // These codes drop the cached token but report the failure without
                            // retrying.
                            503, -10000, -10001, -10002, -10003, -10007, -10010, -10011 -> {
                                idGenerator.clear(config.tokenKey) //清除缓存的token
                                callback?.onFailure(ErrorResult(ex.code, ex.msg))
                            }

                            else -> {
                                callback?.onFailure(ErrorResult(ex.code, ex.msg))
                            }
                        }
                    }

                    else -> {
                        callback?.onFailure(ErrorResult(ex.code, ex.msg))
                    }
                }

                // Returning null on failure means onSuccess is skipped below; errors reach the
                // callback only through onFailure.
                null
            }
        }
        log("请求结果:$result")
        // Runs after withContext returns, back on the scope's Default dispatcher.
        result?.let { callback?.onSuccess(it) }
    }

    private fun buildRequestInfo(token: String, content: String): RequestHeaders {
        val cc = Locale.getDefault().country
        val ts = System.currentTimeMillis()
        val md = Build.MODEL
        // The signature is computed from the body and the timestamp string, and the same ts goes
        // into the headers, so both carry one value.
        val signature = encryptor.createSignature(content, config.secretKey, ts.toString())
        return RequestHeaders(config.appId, config.appVersion, deviceId, token, cc, ts, config.versionCode, signature)
    }

}
