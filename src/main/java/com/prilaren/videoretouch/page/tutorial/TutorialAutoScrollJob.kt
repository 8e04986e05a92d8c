/*
 * Advances the tutorial pager one page, wrapping around (page 1 of 2 goes to 0), only when
 * funcType is 0.
 */
package com.prilaren.videoretouch.page.tutorial

class TutorialAutoScrollJob(private val activity: TutorialActivity) {
    fun run() {
        if (activity.funcType == 0) {
            activity.binding.pager.let { pager ->
                pager.setCurrentItem((pager.currentItem + 1) % activity.videoPaths.size)
            }
        }
    }
}
