/*
 * Builds an album-launch action with the value 3 and passes that same object twice to the storage
 * permission request for the main activity.
 */
package app.history

import com.prilaren.videoretouch.page.main.MainActivity
import app.permission.PermissionRequester
import album.LaunchAlbumAction

class ActivityActionTwo(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        with(MainActivity.Companion) {
            val arguments = LaunchAlbumAction(activity, 3)
            PermissionRequester.requestStoragePermission(
                activity,
                arguments, arguments
            )
        }
    }
}
