/*
 * Runs only when called with true, and rebuilds the banner preview players before attaching them
 * to the view pager. Banner paths are resolved through the file cache into the helper's path list.
 * Old players are flushed and dropped. One preview host per path is created with a listener that
 * carries its index. The helper then becomes the pager adapter, and a page listener is registered.
 */
package app.history

import com.prilaren.videoretouch.page.main.MainActivity
import app.data.FileCache
import app.media.export.PreviewHost
import app.main.adapter.DrawerListener

class PagerInitAction(val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(isNewProject: Boolean) {
        with(MainActivity.Companion) {
            if (!isNewProject) return
            activity.apply {
                val reversedVideos = bannerPaths.map {
                    FileCache.resolvePath(it)
                }
                lifecycleHelper.paths.clear()
                lifecycleHelper.paths.addAll(reversedVideos)
                // Old players are released (player, audio sink, GL thread) before the list is cleared.
                lifecycleHelper.players.forEach {
                    it.flushRender()
                }
                lifecycleHelper.players.clear()

                lifecycleHelper.paths.forEachIndexed { i, path ->
                    lifecycleHelper.players.add(PreviewHost().apply {
                        playbackListener =
                            DrawerListener(lifecycleHelper, i)
                    })
                }
                // The first player becomes the current one, so an empty path list makes this index
                // lookup throw.
                lifecycleHelper.player = lifecycleHelper.players[0]
                lifecycleHelper.bindTitles()

                lifecycleHelper.updatePlayers()
                lifecycleHelper.updatePlayers()

                binding.viewPager.apply {
                    adapter = lifecycleHelper.apply {
                        callback = activity
                    }
                }
                binding.viewPager.registerOnPageChangeCallback(
                    MainBannerPageListener(
                        activity
                    )
                )
            }
        }


    }
}
