/*
 * A suspend block that, when launched on a coroutine scope, passes its fixed seek position to the
 * activity's view model.
 */
package com.prilaren.videoretouch.page.background

import kotlinx.coroutines.CoroutineScope

class DrawerPlaySeekCoroutine(private val activity: BackgroundRemoveActivity, private val position: Long) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.setSeekPosition(position)
    }
}
