/*
 * Mutable holder filled field by field after construction; unless set, vipType stays 1,
 * videoDuration 0, and zipUrl, uid and gpd stay null.
 */
package com.prilaren.videoretouch.server.bean.request

import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo

class RetouchSubmitTaskRequest {
    var zipUrl: String? = null
    var uid: String? = null
    var vipType = 1
    var videoDuration = 0
    var gpd: List<GPPurchaseFrontendInfo>? = null
}
