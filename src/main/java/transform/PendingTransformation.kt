package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs the thumbnail of a project that is still processing or has failed: the image is scaled
 * down by radius and back up with filtering.
 */
class PendingTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // maxOf keeps each side at least 1 pixel, which createScaledBitmap needs; for example,
        // 100x40 with radius 8 gives 12x5. A radius of 0 throws ArithmeticException.
        val width = maxOf(1, toTransform.width / radius)
        val height = maxOf(1, toTransform.height / radius)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val blurred = Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
        // createScaledBitmap may return its input when the sizes match, so small is recycled only
        // when it is a separate bitmap.
        if (small != blurred) {
            small.recycle()
        }
        return blurred
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The cache key, equals and hashCode all include radius, so each radius gets its own cache
        // entry.
        messageDigest.update("transform.PendingTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is PendingTransformation && other.radius == radius

    override fun hashCode(): Int = "transform.PendingTransformation".hashCode() * 31 + radius
}
