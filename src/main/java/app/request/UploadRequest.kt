package app.request

import androidx.core.util.Consumer
import cloudapi.EmptyErrorAction
import cloudapi.StringResponseCallback
import cloudapi.UploadDomainProvider
import cloudapi.UploadFileCallback
import com.prilaren.videoretouch.server.bean.request.UploadFileRequest
import json.FileReader
import model.RequestType
import network.repository.ServerTaskRepository
import server.ServerRegistry
import java.io.File

/**
 * Uploads one zip to the current upload domain: the file part plus the encrypted
 * UploadFileRequest. The zip is deleted once an answer arrives; the file URL and result code go
 * to onResult, and an answer with no status reports code 1001.
 */
class UploadRequest(
    private val onResult: (String, Int) -> Unit,
    private val zipPath: String,
    private val onError: (String, Int) -> Unit
) : Runnable {

    override fun run() {
        UploadDomainProvider.fetchUploadDomain(Consumer { domain ->
            val host = domain ?: DEFAULT_DOMAIN
            // A new repository is built on each run, from whatever config the registry holds at
            // that moment.
            ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask(
                host,
                UPLOAD_PATH,
                FileReader.toJson(UploadFileRequest(SUB_DIR)),
                File(zipPath),
                RequestType.UPLOAD_MULTIPART,
                UploadFileCallback(StringResponseCallback(zipPath, onResult, EmptyErrorAction(onError)))
            )
        }, false)
    }

    companion object {
        const val DEFAULT_DOMAIN = "https://upload.vendor.example"
        const val UPLOAD_PATH = "/api/aigc/basic/upload/file"
        const val SUB_DIR = "vidfix-vretouch"
    }
}
