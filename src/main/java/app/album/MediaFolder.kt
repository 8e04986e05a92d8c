/*
 * Groups album media under a folder name and cover path; equality and hashing use only those two
 * values, never the images in the list.
 */
package app.album

/**
 * 图片文件夹类
 */
class MediaFolder(
    val name: String, // 文件夹名称
    val firstImagePath: String? // 图片路径
) {

    val images: ArrayList<AlbumMedia> = ArrayList()

    /**
     * Returns the same list as images, not a copy.
     */
    val items: ArrayList<AlbumMedia>
        get() = images

    override fun toString(): String {
        return "MediaFolder(name=$name, firstImagePath=$firstImagePath)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MediaFolder) return false

        if (name != other.name) return false
        if (firstImagePath != other.firstImagePath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null path hashes as 0 through Kotlin's nullable hashCode.
        result = 31 * result + firstImagePath.hashCode()
        return result
    }


}
