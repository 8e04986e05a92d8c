/*
 * A pro-card result callback that discards both the response and the result code.
 */
package app.notice

import com.prilaren.videoretouch.server.bean.response.ProCardResponse

object ProCardIgnoreAction : (ProCardResponse?, Int) -> Unit {
    override fun invoke(p1: ProCardResponse?, p2: Int) {
        // do nothing
    }
}
