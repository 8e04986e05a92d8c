package com.prilaren.videoretouch.page.vellerex.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.hugelettuce.video.retouch.R
import databinding.PicEraseBinding
import app.vellerex.VelleRexViewModel
import controller.EraseController

/**
 * Hosts the erase editing layout and exposes its binding as r; callback and controller start null
 * and are assigned by the owner.
 */
class VelleRexEditLayout(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    val r: PicEraseBinding

    var callback: VelleRexViewModel? = null

    var controller: EraseController? = null

    init {
        // The layout is inflated without attaching, then added explicitly, so bind() receives the
        // inflated root rather than this container.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_pic_erase_edit, this, false)
        addView(view)

        // bind() throws if a required child view is missing
        r = PicEraseBinding.bind(view)
    }
}
