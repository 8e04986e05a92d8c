/*
 * A third Jackson type token for nullable ProCardResponse, for typed JSON parsing.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.response.ProCardResponse

class ProCardResponseType3 : TypeReference<ProCardResponse?>()
