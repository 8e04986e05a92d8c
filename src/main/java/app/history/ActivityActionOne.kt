/*
 * Builds an album-launch action with the value 2 and passes that same object twice to the storage
 * permission request for the main activity.
 */
package app.history

import com.prilaren.videoretouch.page.main.MainActivity
import app.permission.PermissionRequester
import album.LaunchAlbumAction

class ActivityActionOne(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        with(MainActivity.Companion) {
            val arguments = LaunchAlbumAction(activity, 2)
            PermissionRequester.requestStoragePermission(
                activity, arguments, arguments
            )
        }
    }
}
