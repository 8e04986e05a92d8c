/*
 * Jackson type token for QueryTaskStageResponse, declared with a non-null type argument.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.response.QueryTaskStageResponse

class QueryTaskStageType : TypeReference<QueryTaskStageResponse>()
