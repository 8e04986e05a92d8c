package edit

import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel

object FrameModelCopier {
    /**
     * Copies every field of [from] into [to], so [to] (the editing snapshot) matches [from]
     * without sharing the instance.
     */
    fun copy(to: RenraRelEditFrameModel, from: RenraRelEditFrameModel) {
        to.id = from.id
        to.x = from.x
        to.y = from.y
        to.w = from.w
        to.h = from.h
        to.rotate = from.rotate
        to.startTime = from.startTime
        to.endTime = from.endTime
    }
}
