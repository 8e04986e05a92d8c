package app.vip

import androidx.lifecycle.z
import app.data.ProCardManager
import app.crypto.tink.y_2
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.vip.VipActivity
import dg.x_2
import gg.c_2

/**
 * Nested scopes tie the credit collection to the activity lifecycle instead of running it
 * unbounded.
 */
class LaunchCollectorCoroutine(private val activity: VipActivity) {
    class LaunchCollectorScope(private val activity: VipActivity) {
        class CreditCollectorCoroutine(private val activity: VipActivity) {
            class CreditUpdater(private val activity: VipActivity) :
                c_2<Int> {
                override suspend fun a(value: Int) {

                    // Each emitted credit count replaces the label text through the formatted
                    // credit_n string.
                    activity.binding.creditText.setText(activity.getString(R.string.credit_n, value))
                }
            }

            suspend fun run() {
                // Collection suspends for as long as the state flow stays active.
                ProCardManager.creditsState.b( CreditUpdater(activity))
            }
        }

    suspend fun run(scope: x_2) {
        // The collector runs as a child launched in the given scope, so it is cancelled together
        // with that scope.
        y_2.d(scope, null, { CreditCollectorCoroutine(activity).run() }, 3)

    }
    }

    suspend fun run() {
        z.a(activity) { LaunchCollectorScope(activity).run(this) }
    }
}
