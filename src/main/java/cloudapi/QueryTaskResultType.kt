/*
 * Jackson type token for nullable QueryTaskResultResponse, used for typed JSON parsing.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.response.QueryTaskResultResponse

class QueryTaskResultType : TypeReference<QueryTaskResultResponse?>()
