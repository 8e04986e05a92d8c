/*
 * Marks the tutorial resources as loaded, then builds one preview player per URL in order and
 * attaches an index-tagged listener to each.
 */
package com.prilaren.videoretouch.page.tutorial

import guide.TutorialVideoItemListener
import app.media.export.PreviewHost

class TutorialLoadResJob(private val activity: TutorialActivity) {
    fun run() {
        // Set first so a later preload callback in loadRes does not repeat this setup.
        activity.resLoaded = true
        val adapter = activity.adapter
        adapter.ready = true
        // mapTo appends to players, so player index matches URL index.
        adapter.urls.mapTo(adapter.players) { video ->
            PreviewHost().apply {
                setDataSource(video)
            }
        }
        adapter.players.forEachIndexed { index, playbackController ->
            playbackController.playbackListener = TutorialVideoItemListener(playbackController, adapter, index)
        }
        // Selects the current page again and refreshes every item now that the players exist.
        adapter.setCurrentPage(adapter.currentPosition)
        adapter.notifyDataSetChanged()
    }
}
