package com.prilaren.videoretouch.bean.image.remove

/**
 * 仅作为特殊状态，充当占位符
 */
object ReDetectItem : Item
