/*
 * Retrofit call that posts a form-encoded data field to the access-token endpoint.
 */
package network.api

import com.weltetec.network.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccessTokenApi {

    @FormUrlEncoded
    @POST("auc/auth/accesstoken")
    suspend fun requestAccessToken(@Field("data") data: String): BaseResponse
}
