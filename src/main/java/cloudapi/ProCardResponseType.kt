/*
 * Jackson type token keeping the nullable ProCardResponse type for generic JSON parsing.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.response.ProCardResponse

class ProCardResponseType : TypeReference<ProCardResponse?>()
