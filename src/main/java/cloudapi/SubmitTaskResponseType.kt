/*
 * Jackson type token for nullable SubmitTaskResponse, used for typed JSON parsing.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.response.SubmitTaskResponse

class SubmitTaskResponseType : TypeReference<SubmitTaskResponse?>()
