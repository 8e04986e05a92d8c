/*
 * Wraps an ordered list of ControlNet units with a version tag, and supplies a copy whose units
 * can be changed without touching the source.
 */
package com.prilaren.videoretouch.server.bean

import com.fasterxml.jackson.annotation.JsonIgnore
import kotlinx.serialization.Serializable

@Serializable
data class ControlNetParams(
    val params: List<ControlNetParam>,
    val version: String = "1"
) {

    // Deep copy: every contained param is copied into a fresh list
    @JsonIgnore
    fun copy(): ControlNetParams {
        // The new list must be an ArrayList, because the loop casts params back to ArrayList to
        // append.
        return ControlNetParams(ArrayList<ControlNetParam>(), version).apply {
            // Inside apply, plain params means the new object's list, so the source object is
            // qualified.
            for (param in this@ControlNetParams.params) {
                (params as ArrayList<ControlNetParam>).add(param.copy())
            }
        }
    }

}
