/*
 * Base activity built on the banner ad activity. It keeps the font scale at 1.0, completes the
 * Google sign-in flow, turns permission request results into status codes for PermissionHelper's
 * callback, and hides the banner when credits exist. Sign-in results arrive with request code 1,
 * and a Runnable held in pendingAction runs afterwards only if an account string is stored.
 * Permission results use request code 10 and record a per-permission state in the helper's
 * pendingMap, which later results read to tell a first refusal from a repeated one.
 */
package ui

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.banner.BannerAdActivity
import app.billing.BillingManager
import app.billing.BillingRefreshTask
import app.data.GoogleAccountStore
import app.data.ProCardManager
import app.media.PermissionHelper
import app.media.ThreadUtil
import app.media.ToastUtil
import app.overlay.OverlayManager
import app.permission.NullableRunnableTask
import app.permission.SignInHelper
import app.permission.ViewResetRunnable
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.hugelettuce.video.retouch.R

open class BaseActivity : BannerAdActivity() {
    /**
     * Created lazily on first access. The permission result handler and hasPermissions share this
     * one instance, and with it the pendingMap state.
     */
    val permissionManager by lazy { PermissionHelper(this) }

    /**
     * 重写 attachBaseContext 方法来设置字体缩放
     * 注意：这里强制设置为 1.0(标准大小)，忽略系统字体缩放设置
     */
    override fun attachBaseContext(newBase: Context?) {
        // A null newBase stays null and is handed to super unchanged.
        val baseContext = newBase?.let { context ->
            val config = context.resources.configuration
            
            // 如果字体缩放不是1.0
            if (config.fontScale != 1.0f) {
                // 强制设置字体缩放为1.0
                config.fontScale = 1.0f
                context.createConfigurationContext(config)
            } else {
                // 字体缩放已经是1.0，直接返回原context
                context
            }
        }
        
        super.attachBaseContext(baseContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val signInHelper: SignInHelper = SignInHelper.instance
        // Captured before the result is processed, so the runnable stored at this moment is the
        // one run at the end.
        val pendingSignedAction = pendingAction
        if (requestCode == 1) {
            // getResult throws ApiException when sign-in did not succeed, which leads to the
            // failure toast. On success, the account is saved, a billing refresh is queued for
            // when billing connects, and a pro card callback is posted.
            val completedTask = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = completedTask.getResult(ApiException::class.java)
                GoogleAccountStore.saveAccount(account)
                val billingManager: BillingManager = BillingManager.InstanceHolder.INSTANCE
                billingManager.runOnConnected(BillingRefreshTask(billingManager, 2))
                ProCardManager.postCallback(NullableRunnableTask())
                ToastUtil.showToast(R.string.toast_account_login_success)
            } catch (e: Exception) {
                ToastUtil.showToast(R.string.toast_account_login_failed)
            }
            // Posted to the main thread on both the success and failure paths.
            ThreadUtil.runOnMain(ViewResetRunnable(signInHelper, 0))
            val storedGmail = GoogleAccountStore.mmkv.getString("gp_account", "")
            // This check reads only the stored gp_account value, not whether this attempt
            // succeeded. The action is also not cleared after running, so a later code 1 result
            // runs it again while it is still set.
            if (!TextUtils.isEmpty(storedGmail) && pendingSignedAction != null) {
                pendingSignedAction.run()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionManager1 = permissionManager
        // Only request code 10 is handled, and only permissions[0] is tracked, even when several
        // were requested.
        if (requestCode == 10 && permissions.size >= 1) {
            // granted stays 1 only while every result is 0, which is PERMISSION_GRANTED. For
            // example, results [0, -1, 0] end with granted at 0.
            var granted = 1
            for (result in grantResults) {
                granted = if (granted != 1 || result != 0) 0 else 1
            }
            // When everything is granted, state 0 is recorded and the callback receives 0.
            if (granted == 1) {
                permissionManager1.pendingMap.put(permissions[0], 0)
                permissionManager1.callback?.onResult(0)
                return
            }
            // When no rationale should be shown, a missing entry or a stored state of 1 reports 2
            // and returns. A stored 0 falls through.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    permissionManager1.hostActivity,
                    permissions[0]
                )
            ) {
                val pendingStatus = permissionManager1.pendingMap[permissions[0]] ?: -1
                if (pendingStatus == -1) {
                    permissionManager1.callback?.onResult(2)
                    return
                }
                val currentStatus1 = permissionManager1.pendingMap[permissions[0]] ?: -1
                if (currentStatus1 == 1) {
                    permissionManager1.callback?.onResult(2)
                    return
                }
            }
            // Reached when a rationale can be shown or the stored state is neither missing nor 1.
            // The state becomes 1 and the callback receives 1, so a later refusal without
            // rationale reports 2.
            permissionManager1.pendingMap.put(permissions[0], 1)
            permissionManager1.callback?.onResult(1)
        }
    }

    override fun onResume() {
        super.onResume()
        // The banner layout is hidden for users with credits. userVisible is then derived from
        // adEnabled and credits before updateBannerVisibility applies it.
        if (ProCardManager.hasCredits) {
            val admobBannerAdView = findViewById<View>(R.id.layout_admob_banner_ad)
            admobBannerAdView?.visibility = View.GONE
        }
        userVisible = adEnabled && !ProCardManager.hasCredits
        updateBannerVisibility()
    }

    fun hasPermissions(permissions: Array<String>): Boolean {
        val helper = permissionManager
        // && binds tighter than ||, so the AppOps check applies only when both the service and an
        // op name exist. checkSelfPermission is tested for every permission, and an empty array
        // returns true.
        for (permission in permissions) {
            val appOps = helper.activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            val op = PermissionHelper.permissionOpNames[permission] as String?
            // 权限被 AppOps 忽略或未授予时视为缺少权限
            if (appOps != null && op != null &&
                appOps.checkOp(op, Process.myUid(), helper.activity.packageName) == AppOpsManager.MODE_IGNORED ||
                ContextCompat.checkSelfPermission(helper.activity, permission) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    var pendingAction : Runnable? = null

    /**
     * 按机型处理刘海屏等特殊显示区域
     */
    fun setupImmersiveMode(rootView: View?) {
        // The inset is applied through a ViewHolderListener that wraps rootView. If getHandler
        // returns null, nothing is applied.
        val overlayManager = OverlayManager.get()
        val listener = ViewHolderListener(rootView, this)
        overlayManager.getHandler(this)?.applyTopInset(this, listener)
    }
}
