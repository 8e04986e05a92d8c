/*
 * Turns an OkHttp call into one ApiContentConfig, or null, handed to the consumer. Transport
 * failures, unsuccessful responses, missing bodies and parse errors all end as null.
 */
package cloudapi

import androidx.core.util.Consumer
import com.prilaren.videoretouch.server.bean.notice.ApiContentConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import serverapi.AppContext
import java.io.IOException

class BoardConfigCallback(private val callback: Consumer<ApiContentConfig?>) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        callback.accept(null)
    }

    override fun onResponse(call: Call, response: Response) {
        var contentConfig: ApiContentConfig? = null
        // The finally block delivers contentConfig whether parsing worked or threw, so a parse
        // exception still reaches the consumer once, as null.
        if (response.isSuccessful && response.body != null) {
            try {
                val serverResponse = AppContext.parseServerResponse(
                    response.body!!.string(),
                    ApiContentConfig::class.java
                )
                contentConfig = serverResponse?.data
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                callback.accept(contentConfig)
            }
        } else {
            callback.accept(null)
        }
    }
}
