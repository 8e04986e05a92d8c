/*
 * Time-based progress for the activity's progress dialog; ticks are ignored while the dialog is
 * hidden.
 */
package album

import android.os.CountDownTimer
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlin.math.min

// Drives the progress dialog over three seconds, never reaching 100.
class CountdownTickTimer(
    val activity: AlbumActivity
) : CountDownTimer(3000L, 30) {
    override fun onTick(millisUntilFinished: Long) {
        val ellapsedTime = 3000L - millisUntilFinished
        // With 1500 ms left, elapsed is 1500, so progress is 1500 / 30 = 50. At 3000 ms elapsed
        // the value would be 100, so it is clamped to 99.
        val progress = min((ellapsedTime / 30).toInt(), 99)

        if (activity.progressDialog.isShowing) {
            activity.progressDialog.setProgress(progress)
        }
    }

    override fun onFinish() = Unit
}
