/*
 * Task result record; the no-argument constructor gives empty strings and state 0.
 */
package com.prilaren.videoretouch.server.bean

data class TaskResult(
    val resultUrl: String,
    val enhanceState: Int,
    val tempResultUrl: String,
    val prompt: String
) {

    constructor() : this("", 0, "", "")

}
