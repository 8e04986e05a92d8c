/*
 * Resolves the upload domain. A domain cached in preferences is reused within a thirty-minute
 * window; otherwise the dispatch server is asked. The fetch passes UploadDomainCallback the cached
 * domain as its fallback. The callback stores a fresh domain and timestamp, so later calls within
 * the window skip the network. ResponseCallback is the typed result interface shared by this
 * package.
 */
package cloudapi

import androidx.core.util.Consumer
import app.error.ErrorResult
import callbacks.TaskCallback
import network.repository.ServerTaskRepository
import com.prilaren.videoretouch.server.bean.response.UploadDomainResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase
import json.FileReader
import model.RequestType
import app.data.AppStatePrefs
import server.ServerRegistry

object UploadDomainProvider {
    fun fetchUploadDomain(callback: Consumer<String?>?, forceRefresh: Boolean) {
        val prefs = AppStatePrefs.prefs
        // A missing timestamp reads as 0. That lies far outside the window, so a fetch follows.
        val domainTimeStamp = prefs.mmkv.getLong("spKeyAssetDomainTimeStamp", 0L)
        val cachedDomain = prefs.mmkv.getString(
            "spKeyAssetsDomain",
            "https://upload.vendor.example"
        )
        // The cached domain is reused for 30 minutes unless a refresh is forced
        if (!forceRefresh && kotlin.math.abs(System.currentTimeMillis() - domainTimeStamp) < 30L * 60 * 1000) {
            // The window is 1,800,000 ms, and abs also accepts a stored time that far in the
            // future. For example, a domain stored 20 minutes ago gives 1,200,000 < 1,800,000, so
            // the cache is used.
            callback?.accept(cachedDomain)
            return
        }
        val serverConfig = ServerRegistry.getConfig()
        ServerTaskRepository(serverConfig).executeServerTask(
            "https://dispatch.vendor.example",
            "/api/aigc/basic/list/uploaddomain",
            "/api/aigc/basic/list/uploaddomain",
            null,
            RequestType.FETCH,
            UploadDomainCallback(callback, cachedDomain)
        )
    }

    class UploadDomainCallback(
        private val callback: Consumer<String?>?,
        private val fallbackDomain: String?
    ) : TaskCallback {
        override fun onSuccess(result: String?) {
            val response = FileReader.fromJson(
                result,
                UploadDomainResponse::class.java
            )
            var domain: String? = null
            // A null parse result sends null rather than the fallback and leaves the cache alone.
            // An empty list stores the fallback with a new timestamp, which keeps it for the next
            // window.
            if (response != null) {
                domain = if (response.other.isNullOrEmpty()) {
                    fallbackDomain
                } else {
                    response.other[0]
                }
                val prefs = AppStatePrefs.prefs
                prefs.mmkv.putString("spKeyAssetsDomain", domain)
                prefs.mmkv.putLong(
                    "spKeyAssetDomainTimeStamp",
                    System.currentTimeMillis()
                )
            }
            callback?.accept(domain)
        }

        override fun onFailure(error: ErrorResult) {
            // Failures leave both the stored domain and the timestamp unchanged.
            callback?.accept(fallbackDomain)
        }
    }

    fun interface ResponseCallback<T> {
        fun onResult(value: T, base: ResponseBase?)
    }
}
