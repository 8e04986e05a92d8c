/*
 * Three integer counters, embedded in both the task submission and task result responses.
 */
package com.prilaren.videoretouch.server.bean.response

data class ProCardResponse(
    val free: Int,
    val vipGift: Int,
    val extraBuy: Int
)
