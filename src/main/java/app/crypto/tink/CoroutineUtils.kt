package app.crypto.tink

import app.error.ApiException
import app.error.ErrorCode
import com.google.gson.JsonParseException
import java.io.IOException
import java.util.Locale
import org.json.JSONException
import retrofit2.HttpException

object CoroutineUtils {

    /**
     * An ApiException stays as it is; an HTTP status keeps its code; I/O failures are network
     * errors and unreadable bodies parse errors.
     */
    @JvmStatic
    fun toApiException(e: Throwable): ApiException {
        return when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), e.message(), null, e)
            is JsonParseException, is JSONException -> ApiException(ErrorCode.PARSE_ERROR, e)
            is IOException -> ApiException(ErrorCode.NETWORK_ERROR, e)
            else -> ApiException(ErrorCode.UNKNOWN, e)
        }
    }

    /**
     * The app's language id: 1 English, 2 simplified Chinese, 3 traditional Chinese (Taiwan),
     * 4 German, 5 Portuguese, 6 Spanish, 7 Korean, 8 traditional Chinese (Hong Kong, Macau),
     * 9 French, 10 Russian, 11 Italian, 12 Japanese.
     */
    @JvmStatic
    fun getLanguageType(): Int {
        val locale = Locale.getDefault()
        return when (locale.language) {
            "zh" -> when {
                locale.country == "HK" || locale.country == "MO" -> 8
                locale.script == "Hant" || locale.country == "TW" -> 3
                else -> 2
            }
            "de" -> 4
            "pt" -> 5
            "es" -> 6
            "ko" -> 7
            "fr" -> 9
            "ru" -> 10
            "it" -> 11
            "ja" -> 12
            else -> 1
        }
    }
}
