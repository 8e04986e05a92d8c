/*
 * Shows a confirmation dialog that asks the user to spend credits from ProCardManager on an
 * action, or to go get more when the balance is short. The companion show sets the required amount
 * and the callbacks, then show() opens the dialog. It also starts a main-thread coroutine that
 * re-renders the dialog on every credit change until dismiss cancels it. updateViews derives
 * hasEnoughCredits and uses it to pick the icon, the button text and the click targets, so every
 * listener reads the latest flag.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import analytics.AppContext
import app.data.ProCardManager
import app.databinding.DialogConsumeCreditBinding
import com.hugelettuce.video.retouch.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConsumeCreditDialog(context: Context): SafeDialog(context){
    var creditCount = 0
    var requiredCredits = 0
    @JvmField var hasEnoughCredits = false
    /**
     * Created in show and cancelled and cleared in dismiss, so each showing gets its own
     * collector.
     */
    private var scope: CoroutineScope ? = null
    val binding by unsafeLazy {
        DialogConsumeCreditBinding.bind(layoutInflater.inflate(R.layout.dialog_consume_credit, null, false))
    }

    @JvmField var onConfirm: () -> Unit = {}
    @JvmField var onCancel: () -> Unit = {}

    /**
     * Reads the balance and compares it with requiredCredits. With 2 credits and 3 required the
     * flag is false, so the button offers getting credits, and both it and the why-pay link route
     * to the VIP screen. The listeners are reassigned on each call.
     */
    fun updateViews() {
        creditCount = ProCardManager.creditsState.value
        hasEnoughCredits = creditCount >= requiredCredits
        binding.tvCredit.text = context.getString(R.string.dialog_consume_credit_count, creditCount)
        binding.tvMessage.text = context.getString(R.string.dialog_consume_credit_message, requiredCredits)
        binding.tvTitle.text = context.getString(R.string.dialog_consume_title, requiredCredits)
        binding.ivCredit.setImageResource(if (hasEnoughCredits) R.drawable.pop_img_credits else R.drawable.pop_img_credit)
        binding.tvOk.setText(if (hasEnoughCredits) R.string.dialog_consume_credit_continue else R.string.dialog_consume_credit_get)
        binding.tvOk.setOnClickListener {
            dismiss()
            if (hasEnoughCredits) {
                onConfirm()
            }else{
                AppContext.logEvent("编辑页_AI消除_扣卡弹窗_去购买", "1.0.0")
                RouteManager.routeToVip("505")
            }
        }
        binding.ivCancel.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.tvWhyPay.setOnClickListener {
            if (hasEnoughCredits){
                AppContext.logEvent("编辑页_AI消除_扣卡弹窗_为什么扣卡", "1.0.0")
                RouteManager.routeToCredit()
            }else{
                AppContext.logEvent("编辑页_AI消除_扣卡弹窗_为什么无卡", "1.0.0")
                RouteManager.routeToVip("505")
            }
        }
    }

    override fun dismiss() {
        dismissSafely()
        scope?.cancel()
        scope = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateViews()
    }

    override fun show() {
        super.show()
        val coroutineScope = CoroutineScope(Job() + Dispatchers.Main)
        scope = coroutineScope
        coroutineScope.launch {
            ProCardManager.creditsState.collect {
                creditCount = it
                updateViews()
            }
        }
    }

    companion object{
        fun show(context: Context, requiredCredits: Int, onConfirm: () -> Unit, cancel: () -> Unit) {
            AppContext.logEvent("编辑页_AI消除_扣卡弹窗_弹出", "1.0.0")
            ConsumeCreditDialog(context).apply {
                this.requiredCredits = requiredCredits
                // Runs before show so the texts reflect requiredCredits; binding is lazy, so this
                // works before onCreate.
                updateViews()
                this.onConfirm = onConfirm
                this.onCancel = cancel
            }.show()
        }
    }
}
