/*
 * Immutable request value with a nullable uid, VIP type, SKU and count; gpd may be omitted and is
 * then null.
 */
package com.prilaren.videoretouch.server.bean.request

import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo

data class AddProCardRequest(
    val uid: String?,
    val vipType: Int,
    val sku: String,
    val count: Int,
    val gpd: List<GPPurchaseFrontendInfo>? = null,
)
