/*
 * Keeps the purchased credit count in a persistent store and in a state flow, and sends completed
 * purchases to the server to add credits. The server reply reaches a callback that applies any
 * returned card. While PurchaseResultListener has set purchasePending, that callback also clears
 * the flag and posts one DispatchTask to the main thread.
 */
package app.data

import androidx.activity.l_2
import app.media.ThreadUtil
import cache.CacheManager
import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo
import com.prilaren.videoretouch.server.bean.request.AddProCardRequest
import com.prilaren.videoretouch.server.bean.response.ProCardResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase
import cloudapi.GpPurchaseCallback
import cloudapi.ProCardResponseType
import cloudapi.TypedJsonCallbackAlt
import model.RequestType
import network.repository.ServerTaskRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import server.ServerRegistry
import app.util.KeyValueStore
import json.FileReader
import java.util.Collections

object ProCardManager {

    private val creditsStore = KeyValueStore.getInstance().getStore("credit")
    var hasCredits: Boolean = false
        private set
    var purchasePending = false
        internal set
    /**
     * Seeded from storage when the object loads, so collectors start with the last saved count.
     */
    val creditsState: MutableStateFlow<Int> = MutableStateFlow(creditsStore.getInt("KEY_CREDITS"))
    private val scope: CoroutineScope = MainScope()

    /**
     * Runs on the object's first access, so CacheManager.clearAll is called at most once per
     * process, and only when the saved credits are positive.
     */
    init {
        hasCredits = creditsState.value > 0
        if (hasCredits) {
            CacheManager.clearAll()
        }
    }

    /**
     * Overwrites rather than adds: the stored count and the flow both become extraBuy. hasCredits
     * can only turn true here, never false again, and a positive value also sets cannotLimit.
     */
    fun applyCard(card: ProCardResponse) {
        creditsStore.putInt("KEY_CREDITS", card.extraBuy)
        val stateFlow = creditsState
        var current: Int
        // The compare-and-set loop retries until it wins, so the flow always ends equal to
        // extraBuy.
        do {
            current = stateFlow.value
            if (stateFlow.compareAndSet(current, card.extraBuy)) break
        } while (true)
        if (card.extraBuy > 0) {
            hasCredits = true
        }
        if (card.extraBuy > 0) {
            AppStatePrefs.prefs.putBoolean("cannotLimit", true)
        }
    }

    fun addCardByPurchase(info: GPPurchaseFrontendInfo) {
        scope.launch {
            val callback: (ProCardResponse?, ResponseBase?) -> Unit = { card, error ->
                card?.let { applyCard(it) }
                if (purchasePending) {
                    purchasePending = false
                    ThreadUtil.runOnMain(
                        DispatchTask(card, error, 0)
                    )
                }
            }
            val accountId = GoogleAccountStore.mmkv.getString("gp_account", "") ?: ""
            // Without a stored account id, no request is sent and the callback gets
            // ResponseBase.ERROR at once, which still clears a pending purchase.
            if (accountId.isEmpty()) {
                callback(null, ResponseBase.ERROR)
            } else {
                // The credit amount comes from creditsForSku, so an SKU it does not list sends 0.
                val request = AddProCardRequest(
                    accountId,
                    0,
                    info.sku,
                    creditsForSku(info.sku),
                    Collections.singletonList(info)
                )
                val errorListener = ProCardResponseType()
                val callBack = GpPurchaseCallback(callback, info)
                val body = FileReader.toJson(request)
                ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask(
                    "https://server.example",
                    "/api/aigc/vidfix/pc/vretouch/a",
                    body,
                    null,
                    RequestType.UPLOAD_FILE,
                    TypedJsonCallbackAlt(callBack, errorListener)
                )
            }
        }
    }

    final fun creditsForSku(sku: String): Int {
        return when (sku) {
            "com.hugelettuce.video.retouch.30credits" -> 30
            "com.hugelettuce.video.retouch.180credits" -> 180
            "com.hugelettuce.video.retouch.300credits" -> 300
            "com.hugelettuce.video.retouch.600credits" -> 600
            else -> 0
        }
    }

    fun refreshCredits() {
        postCallback {  }
    }

    fun postCallback(callback: () -> Unit) {
        ThreadUtil.runInBackground(l_2(callback, 3))
    }

    // === callback holders ===
    @JvmField
    var onCreditsChanged: (credits: Int) -> Unit = { }
    @JvmField
    var onVipChanged: (vip: Boolean) -> Unit = { }

    /**
     * Applies the card before calling the wrapped callback, so the callback already sees the new
     * credit state.
     */
    internal class CardCallbackWrapper(val callback: () -> Unit) : (ProCardResponse) -> Unit {
        override fun invoke(card: ProCardResponse) {
            applyCard(card)
            callback()
        }
    }
}
