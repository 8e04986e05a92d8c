/*
 * Turns a MediaStore cursor into two insertion-ordered maps of named albums. Each row becomes one
 * MediaItem that is added to the recent album, to the GIF album when its MIME type is image/gif,
 * and to its own bucket album, so one item can sit in up to three albums of the same map. Neither
 * map is cleared here, so a repeated call appends the rows again.
 */
package app.data

import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import app.album.MediaFolder as MediaAlbum
import app.album.AlbumMedia as MediaItem
import java.util.LinkedHashMap

object AlbumManager {

    // region 查询相册
    val filesUri = MediaStore.Files.getContentUri("external")
    // 最近添加专辑名称
    val recentAlbumName = App.contextHolder.appContext.getString(R.string.recent)
    // gif专辑名称
    val gifAlbumName = App.contextHolder.appContext.getString(R.string.gif)

    /**
     * populateAlbums reads these columns by index 0 to 6 and 8, so reordering the array changes
     * which value each read gets; the _ID column is read by name instead.
     */
    val mediaProjection = arrayOf(
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.ORIENTATION,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns._ID,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
    )
    // 存放视频和GIF相册
    val imageAlbums = LinkedHashMap<String, MediaAlbum>()
    // 存放非GIF图片相册
    val gifAlbums = LinkedHashMap<String, MediaAlbum>()

    init {
        // 预配置相册封面图片路径
        App.contextHolder.appContext.getExternalFilesDir("albumPresetImages")?.let {
        }
    }

    /**
     * Rows are handled in cursor order, so with a newest-first sort each album's first item, and
     * the path it is created with, is its newest one.
     */
    fun populateAlbums(cursor: Cursor) {
        var type: Int
        var width: Int
        var height: Int
        var id: Int

        while (cursor.moveToNext()) {
            val filepath = cursor.getString(cursor.getColumnIndexOrThrow(mediaProjection[0]))
            if (TextUtils.isEmpty(filepath)) {
                //有的媒体路径为null
                continue
            }
            var bucketName = cursor.getString(cursor.getColumnIndexOrThrow(mediaProjection[1]))
            // Missing or blank bucket names all fall into one album named Imported media.
            if (bucketName == null || bucketName.trim().isEmpty()) {
                bucketName = "Imported media"
            }
            val duration: Long = cursor.getLong(cursor.getColumnIndexOrThrow(mediaProjection[2]))
            val originW: Int = cursor.getInt(cursor.getColumnIndexOrThrow(mediaProjection[3]))
            val originH: Int = cursor.getInt(cursor.getColumnIndexOrThrow(mediaProjection[4]))
            val orientation: Int = cursor.getInt(cursor.getColumnIndexOrThrow(mediaProjection[5]))
            val mimeType: String? = cursor.getString(cursor.getColumnIndexOrThrow(mediaProjection[6]))
            val mediaType: Int = cursor.getInt(cursor.getColumnIndexOrThrow(mediaProjection[8]))

            // Videos without a positive duration are dropped, while images pass with any duration.
            if (duration <= 0 && mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                continue
            }
            // 校正orientation:orientation=0、180 0° width=origin_w  height=origin_h;
            // orientation = 90、270 0° width=origin_h  height=origin_w
            if (orientation % 180 == 0) {
                width = originW
                height = originH
            } else {
                width = originH
                height = originW
            }
            // 类型：0 视频，1 GIF，2 非GIF图片
            when {
                // The video media type is checked before the MIME type, so type 1 is only reached
                // by non-video rows.
                mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> {
                    type = 0
                    id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                }
                mimeType == "image/gif" -> {
                    type = 1
                    id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                }
                else -> {
                    type = 2
                    id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                }
            }
            val newMediaItem = MediaItem(filepath, duration, width, height, id, type) // 存放数据

            // Type 2 (non-GIF images) goes to gifAlbums, and types 0 and 1 go to imageAlbums.
            val albumsMap = when (type) {
                2 -> gifAlbums
                else -> imageAlbums
            } // 要存入的数据类型

            // 放入“最近”专辑
            if (!albumsMap.containsKey(recentAlbumName)) { // 如果没有，则先创建
                albumsMap[recentAlbumName] = MediaAlbum(recentAlbumName, filepath)
            }
            albumsMap[recentAlbumName]!!.items.add(newMediaItem)


            // gif 另一个单独的专辑
            if (mimeType == "image/gif") {
                val gifName = gifAlbumName
                if (!albumsMap.containsKey(gifName)) {
                    albumsMap[gifName] = MediaAlbum(gifName, filepath)
                }
                albumsMap[gifName]!!.items.add(newMediaItem)
            }

            // 放入原来自己所属的专辑
            if (!albumsMap.containsKey(bucketName)) {
                albumsMap[bucketName] = MediaAlbum(bucketName, filepath)
            }
            albumsMap[bucketName]!!.items.add(newMediaItem)
        }


    }

    // endregion

}
