/*
 * Keeps the VIP screen's credit label in step with ProCardManager.creditsState. run waits in
 * whenStarted, then the nested scope launches a child coroutine there that collects the credit
 * flow, and each emitted count is formatted into tvCredit.
 */
package app.vip

import androidx.lifecycle.whenStarted
import app.data.ProCardManager
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.vip.VipActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class LaunchCollectorCoroutine(private val activity: VipActivity) {
    class LaunchCollectorScope(private val activity: VipActivity) {
        class CreditCollectorCoroutine(private val activity: VipActivity) {
            class CreditUpdater(private val activity: VipActivity) :
                FlowCollector<Int> {
                override suspend fun emit(value: Int) {

                    activity.binding.tvCredit.setText(activity.getString(R.string.credit_n, value))
                }
            }

            suspend fun run() {
                ProCardManager.creditsState.collect( CreditUpdater(activity))
            }
        }

    suspend fun run(scope: CoroutineScope) {
        // The launch returns at once, and collection runs under the lifecycle-bound context of the
        // whenStarted scope.
        scope.launch { CreditCollectorCoroutine(activity).run() }

    }
    }

    suspend fun run() {
        activity.whenStarted { LaunchCollectorScope(activity).run(this) }
    }
}
