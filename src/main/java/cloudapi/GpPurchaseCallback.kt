/*
 * Wraps a pro-card request callback. When the server reports success or the ADD_PRO_CARD_GP_REPEAT
 * code, it first starts a local in-app purchase query for purchaseInfo. The caller's callback then
 * runs in every case with the card and response unchanged.
 */
package cloudapi

import app.billing.BillingManager
import app.billing.ConsumeHandler
import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo
import com.prilaren.videoretouch.server.bean.response.ProCardResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase
import java.util.ArrayList
import java.util.Collections

class GpPurchaseCallback(
    private val callback: (ProCardResponse?, ResponseBase?) -> Unit,
    private val purchaseInfo: GPPurchaseFrontendInfo
) : UploadDomainProvider.ResponseCallback<ProCardResponse?> {
    override fun onResult(proCard: ProCardResponse?, base: ResponseBase?) {
        // A null base skips the purchase work, and so does any other result code.
        if (base != null && (base.resultCode == ResponseBase.ADD_PRO_CARD_GP_REPEAT.resultCode || base.isSuccessful)) {
            val frontendInfos: MutableList<GPPurchaseFrontendInfo> =
                Collections.singletonList(purchaseInfo)
            // Queries in-app purchases for the reported SKUs once billing is ready
            if (BillingManager.InstanceHolder.INSTANCE.isReady()) {
                // The timestamp keys the pending list and is also given to ConsumeHandler, which
                // ties the query to this entry. If billing is not ready, nothing is stored or
                // queried here.
                val currentTimeMillis = System.currentTimeMillis()
                app.data.BillingManager.pendingPurchases.put(currentTimeMillis, frontendInfos)
                // With the singleton list, skus holds exactly one SKU, the one from purchaseInfo.
                val skus = ArrayList<String>()
                for (info in frontendInfos) {
                    skus.add(info.sku)
                }
                BillingManager.InstanceHolder.INSTANCE.queryPurchases(
                    "inapp",
                    ConsumeHandler(currentTimeMillis, skus)
                )
            }
        }
        callback.invoke(proCard, base)
    }
}
