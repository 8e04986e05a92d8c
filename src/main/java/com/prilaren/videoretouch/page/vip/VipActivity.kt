/*
 * Sells credit packs: it plays a banner video, lists the prices of four packs, tracks which pack
 * is chosen and shows the current credit balance. Prices are refreshed on every resume and
 * whenever the billing price flow emits. The credit label is written after ProCardManager runs its
 * posted callback. The banner player is attached in onCreate and released in onDestroy, so it
 * lives exactly as long as the activity.
 */
package com.prilaren.videoretouch.page.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.data.BillingManager
import app.data.FileCache
import app.data.ProCardManager
import databinding.VipBinding
import kotlinx.coroutines.launch
import app.media.export.PreviewHost
import ui.BaseActivity
import analytics.AppContext
import app.dialog.MainActionClickListener
import app.vip.VipActivityCallback
import com.hugelettuce.video.retouch.R

class VipActivity : BaseActivity() {
    /**
     * Selected pack, where 0 to 3 stand for the 30, 180, 300 and 600 credit rows; change it only
     * through selectTab so that the value and the highlighted row stay in step.
     */
    var tabIndex = 0

    lateinit var binding: VipBinding

    val videoBanner = PreviewHost()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupImmersiveMode(binding.rlTopBar)

        // Refresh the prices whenever the billing data changes
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it stops when the activity is destroyed.
            BillingManager.Holder.INSTANCE.purchasePricesFlow.collect {
                updatePrices()
            }
        }

        videoBanner.attachSurfaceView(binding.svBanner)
        videoBanner.playbackListener = VipActivityCallback(this)
        // The data source can only be set once the callback supplies the cached file path.
        FileCache.fetchFile("res/vip/purchase_gp.mp4") { path ->
            videoBanner.setDataSource(path)
        }

        // The screen opens with the 180-credit row selected.
        selectTab(1)

        binding.rlCredit30.setOnClickListener {
            selectTab(0)
        }

        binding.rlCredit180.setOnClickListener {
            selectTab(1)
        }

        binding.rlCredit300.setOnClickListener {
            selectTab(2)
        }

        binding.rlCredit600.setOnClickListener {
            selectTab(3)
        }

        binding.tvPurchase.setOnClickListener {
            val productId = when (tabIndex) {
                0 -> "com.hugelettuce.video.retouch.30credits"
                1 -> "com.hugelettuce.video.retouch.180credits"
                2 -> "com.hugelettuce.video.retouch.300credits"
                else -> "com.hugelettuce.video.retouch.600credits"
            }
            MainActionClickListener(this, 5).onClick(it)
        }

        binding.rlTerms.setOnClickListener {
            TermsOfUseDialog().attach(this)
        }

        binding.rlPrivacy.setOnClickListener {
            PrivacyPolicyDialog().attach(this)
        }

        binding.llWhyPay.setOnClickListener {
            WhyPayDialog().attach(this)
        }

        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoBanner.release()
    }

    override fun onResume() {
        super.onResume()
        // Prices are also refreshed here, so they are current even if the flow has not emitted
        // since the last visit.
        updatePrices()

        ProCardManager.postCallback {
            // runOnUiThread keeps the view write on the main thread, whichever thread invokes the
            // callback.
            runOnUiThread {
                binding.tvCredit.text = getString(R.string.credit_n, ProCardManager.creditsState.value)
            }
        }
    }

    /**
     * Each row's selected state is set from the index, so selectTab(2) leaves only rlCredit300
     * selected. An index outside 0..3 leaves every row unselected.
     */
    fun selectTab(index: Int) {
        tabIndex = index
        binding.rlCredit30.isSelected = index == 0
        binding.rlCredit180.isSelected = tabIndex == 1
        binding.rlCredit300.isSelected = tabIndex == 2
        binding.rlCredit600.isSelected = tabIndex == 3
    }

    /**
     * Each label shows the price that priceForSku returns for its product ID.
     */
    fun updatePrices() {
        binding.tvPrice30.text = BillingManager.Holder.INSTANCE.priceForSku("com.hugelettuce.video.retouch.30credits")
        binding.tvPrice180.text = BillingManager.Holder.INSTANCE.priceForSku("com.hugelettuce.video.retouch.180credits")
        binding.tvPrice300.text = BillingManager.Holder.INSTANCE.priceForSku("com.hugelettuce.video.retouch.300credits")
        binding.tvPrice600.text = BillingManager.Holder.INSTANCE.priceForSku("com.hugelettuce.video.retouch.600credits")
    }

    class Launcher {
        fun start(context: Context) {
            // The event is logged before the activity starts.
            AppContext.logEvent("内购页_进入")
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            })
        }
    }

    companion object {
        /**
         * JvmField exposes LAUNCHER as a static field to Java callers.
         */
        @JvmField
        val LAUNCHER = Launcher()
    }
}
