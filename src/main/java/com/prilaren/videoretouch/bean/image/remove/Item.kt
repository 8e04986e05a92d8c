/*
 * Common sealed type for detection results and the re-detect placeholder.
 */
package com.prilaren.videoretouch.bean.image.remove

sealed interface Item
