/*
 * Serializable settings with a star-rating switch; @Required makes input always include it.
 */
package com.prilaren.videoretouch.bean

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class Config(
    @Required val starRateSwitch: Boolean = false,
)
