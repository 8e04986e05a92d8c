/*
 * Requests runtime permissions for a BaseActivity and runs the matching callback. When the
 * activity already has the permissions, requestPermissions runs onGranted at once. Otherwise it
 * installs a PermissionCallback on the activity's permissionManager and checks each permission
 * against AppOps and its granted state. It then either asks the system or reports result 0
 * straight to that callback. The nested action objects wrap callbacks for this flow, including a
 * retry and opening the app's settings page.
 */
package app.permission

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.media.PermissionHelper
import com.hugelettuce.video.retouch.R
import ui.BaseActivity

object PermissionRequester {
    /**
     * 申请存储权限
     */
    fun requestStoragePermission(
        baseActivity: BaseActivity,
        onDenied: (() -> Unit)?,
        onGranted: (() -> Unit)?
    ) {
        // Storage requests pass no-op actions for onRationale and onPermanentDeny, so only
        // onGranted and onDenied carry behavior here.
        requestPermissions(
            PermissionHelper.storagePermissions,
            R.string.activity_album_permission_popup_text_1,
            baseActivity,
            onGranted,
            NoOpAction,
            NoOpFallbackAction,
            onDenied
        )
    }

    /**
     * 申请权限
     *
     * @param permissions     权限
     * @param messageId       提示框内容
     * @param baseActivity    BaseActivity
     * @param onGranted       权限授予回调
     */
    fun requestPermissions(
        permissions: Array<String>,
        @StringRes messageId: Int,
        baseActivity: BaseActivity,
        onGranted: (() -> Unit)?,
        onRationale: (() -> Unit)?,
        onPermanentDeny: (() -> Unit)?,
        onDenied: (() -> Unit)?
    ) {
        // When the activity already holds the permissions, onGranted runs synchronously and no
        // callback is installed.
        if (!baseActivity.hasPermissions(permissions)) {
            val permissionCallback = PermissionCallback(
                onGranted,
                baseActivity,
                messageId,
                onRationale,
                onDenied,
                permissions,
                onPermanentDeny
            )

            // The callback is installed before checking, so it is in place whether the system is
            // asked or the result is reported directly below.
            baseActivity.permissionManager.callback = permissionCallback
            val permissionManager = baseActivity.permissionManager
            // 任一权限被 AppOps 忽略或未授予时，需要向系统申请
            var granted = true
            // granted starts true, so an empty array falls through to onResult(0).
            for (permission in permissions) {
                // A permission whose AppOps op is MODE_IGNORED counts as not granted before its
                // normal grant state is checked.
                val appOpsManager =
                    permissionManager.activity.getSystemService("appops") as AppOpsManager?
                val op = PermissionHelper.permissionOpNames[permission] as String?
                if (appOpsManager != null && op != null
                    && appOpsManager.checkOp(op, Process.myUid(), permissionManager.activity.packageName) == AppOpsManager.MODE_IGNORED
                ) {
                    granted = false
                    break
                }
                granted = ContextCompat.checkSelfPermission(
                    permissionManager.activity,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    break
                }
            }
            if (!granted) {
                val activity = permissionManager.activity
                if (activity != null) {
                    // The system dialog's outcome arrives later through the activity with request
                    // code 10; if the activity is null nothing is requested and the callback is
                    // not called.
                    ActivityCompat.requestPermissions(activity, permissions, 10)
                }
                return
            }
            // Reached when every permission passed both checks, so the callback gets result 0
            // without a system dialog.
            permissionManager.callback?.onResult(0)
        } else {
            onGranted?.invoke()
        }
    }

    /**
     * Fills a callback slot where nothing should happen.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
            // 无任何动作
        }
    }

    object NoOpFallbackAction : () -> Unit {
        override fun invoke() {
            // 无回退动作
        }
    }

    /**
     * Invokes the wrapped action if there is one; a null action makes it a no-op.
     */
    class ForwardingAction(private val action: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            action?.invoke()
        }
    }

    /**
     * Re-enters requestPermissions with the same arguments but passes null for onDenied.
     */
    class RetryPermissionAction(
        private val permissions: Array<String>,
        @StringRes private val messageId: Int,
        private val activity: BaseActivity,
        private val onGranted: (() -> Unit)?,
        private val onRationale: (() -> Unit)?,
        private val onPermanentDeny: (() -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            requestPermissions(
                permissions,
                messageId,
                activity,
                onGranted,
                onRationale,
                onPermanentDeny,
                null
            )
        }
    }

    /**
     * Behaves the same as ForwardingAction.
     */
    class ForwardingCallbackAction(private val action: (() -> Unit)?) : () -> Unit {
        override fun invoke() {
            action?.invoke()
        }
    }

    class OpenSettingsAction(
        private val onCancel: (() -> Unit)?,
        private val activity: BaseActivity,
        private val permissions: Array<String>
    ) : () -> Unit {
        override fun invoke() {
            // onCancel runs first, before the settings page opens, and runs even when no activity
            // is available.
            onCancel?.invoke()
            val permissionManager = activity.permissionManager
            // permissions must hold at least one entry; only the first is marked in pendingMap
            // with -1.
            val permission = permissions[0]
            if (permissionManager.activity != null) {
                permissionManager.pendingMap[permission] = -1
                // 跳转到应用详情设置页
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // The package URI points the settings screen at this app.
                intent.data = Uri.fromParts("package", permissionManager.activity.packageName, null)
                permissionManager.activity.startActivity(intent)
            }
        }
    }
}
