/*
 * Pairs the model from before an edit with the model from after it. Either one may be null.
 */
package history

import com.prilaren.videoretouch.bean.video.RenraRelEditFrameModel

data class OpModel(
    @JvmField val oldModel: RenraRelEditFrameModel?,
    @JvmField val newModel: RenraRelEditFrameModel?
)
