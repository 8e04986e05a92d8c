package app.album

import android.os.Parcel
import android.os.Parcelable

/**
 * 相册媒体类
 */
data class AlbumMedia(
    @JvmField var path: String = "",   // 图片路径
    var duration:Long = 0,
    @JvmField var width:Int = 0,
    @JvmField var height:Int = 0,
    val isAsset: Boolean = false,
    val id: Int = -1,
    var type: Int = 0
) : Parcelable {

    // type 为 1 表示视频
    val isVideo: Boolean
        get() = type == 1

    /**
     * Album rows: id and type from MediaStore, isAsset false.
     */
    constructor(path: String, duration: Long, width: Int, height: Int, id: Int, type: Int) :
        this(path, duration, width, height, false, id, type)

    // Type 1 (GIF) is exported to MP4 before it can be previewed or cropped.
    fun needsTranscode(): Boolean = type == 1

    override fun toString(): String {
        return "AlbumMedia(path=$path, duration=$duration, width=$width, height=$height, isAsset=$isAsset, id=$id, type=$type)"
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side breaks
     * the other. isAsset travels as an int, non-zero meaning true.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong(),
        source.readInt(),
        source.readInt(),
        source.readInt() != 0,
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0

    /**
     * Field order must match the Parcel constructor. isAsset is written as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(path)
        writeLong(duration)
        writeInt(width)  // 宽度
        writeInt(height)    // 高度
        writeInt((if (isAsset) 1 else 0))
        writeInt(id)
        writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumMedia> = AlbumMediaCreator()

        /**
         * Java form of copy with Kotlin's default mask: bit 0 set keeps the media's own path,
         * clear takes the given one; the other fields are always kept.
         */
        @JvmStatic
        fun copy(media: AlbumMedia, path: String?, mask: Int): AlbumMedia =
            media.copy(path = if (mask and 1 != 0) media.path else path!!)

        @JvmStatic
        fun withPath(media: AlbumMedia, path: String?, mask: Int): AlbumMedia = copy(media, path, mask)
    }

    class AlbumMediaCreator : Parcelable.Creator<AlbumMedia> {
        override fun createFromParcel(parcel: Parcel): AlbumMedia = AlbumMedia(parcel)
        override fun newArray(size: Int): Array<AlbumMedia?> = arrayOfNulls(size)
    }

}
