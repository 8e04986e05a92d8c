/*
 * Queries the shared external files collection for images and non-empty videos, newest modified
 * first, and hands the cursor to AlbumManager to fill its album maps. Any exception is printed and
 * swallowed, so a failed query leaves the maps as they were.
 */
package app.data

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

class AlbumLoadContinuation(private val appContext: Context) {

    fun run() {
        var mediaCursor: Cursor? = null
        try {
            mediaCursor = this.appContext.contentResolver.query(
                AlbumManager.filesUri,
                AlbumManager.mediaProjection,
                "(${"media_type"}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO} OR ${"media_type"}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}) AND ${MediaStore.MediaColumns.SIZE}>0",
                null,
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )
            val cursor = mediaCursor
            if (cursor != null) {
                AlbumManager.populateAlbums(cursor)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            // The cursor is closed whether population finished or threw; a null result from query
            // means nothing is read and nothing is closed.
            if (mediaCursor != null && !mediaCursor.isClosed) {
                mediaCursor.close()
            }
        }
    }
}
