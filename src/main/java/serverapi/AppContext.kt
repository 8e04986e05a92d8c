package serverapi

import com.prilaren.videoretouch.server.bean.response.ServerResponse
import json.FileReader

object AppContext {

    /**
     * Reads a plain server reply {resultCode, msg, data} with data of the given class.
     */
    @JvmStatic
    fun <T> parseServerResponse(json: String?, dataClass: Class<T>): ServerResponse<T>? {
        // The cast is unchecked, so dataClass must match T or the mismatch fails later where the
        // data is used.
        @Suppress("UNCHECKED_CAST")
        return FileReader.parse(json, ServerResponse::class.java, dataClass) as ServerResponse<T>?
    }
}
