/*
 * Jackson type token for nullable NoticeInfo; it only carries the type and parses nothing itself.
 */
package cloudapi

import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.server.bean.notice.NoticeInfo

class ResponseParser : TypeReference<NoticeInfo?>()
