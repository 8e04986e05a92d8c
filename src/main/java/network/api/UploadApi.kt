/*
 * Retrofit calls to caller-supplied URLs: two multipart POSTs sending a data part, one with an
 * extra file part, and a plain GET, each returning BaseResponse.
 */
package network.api

import com.weltetec.network.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface UploadApi {

    @Multipart
    @POST
    suspend fun uploadFile(@Url url: String, @Part("data") data: RequestBody): BaseResponse

    @Multipart
    @POST
    suspend fun uploadMultipart(@Url url: String, @Part multipart: MultipartBody.Part, @Part("data") data: RequestBody): BaseResponse

    @GET
    suspend fun fetch(@Url url: String): BaseResponse
}
