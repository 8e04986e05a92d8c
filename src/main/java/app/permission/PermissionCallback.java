/*
 * Turns a permission-request result code into follow-up actions. Code 0 runs the granted callback.
 * Code 1 shows a confirm dialog whose confirm button retries through RetryPermissionAction. Code 2
 * runs the denied callback and shows a dialog whose confirm button opens settings through
 * OpenSettingsAction. Other codes do nothing. Callbacks may be null: they are checked before being
 * invoked here, or passed on as they are. The activity and the permission array must be non-null.
 */
package app.permission;

import com.hugelettuce.video.retouch.R;

import app.dialog.AppConfirmDialog;
import app.permission.PermissionRequester.ForwardingAction;
import app.permission.PermissionRequester.ForwardingCallbackAction;
import app.permission.PermissionRequester.OpenSettingsAction;
import app.permission.PermissionRequester.RetryPermissionAction;
import kotlin.jvm.functions.Function0;
import app.media.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import ui.BaseActivity;

public final class PermissionCallback implements PermissionHelper.PermissionCallback {

    public final Function0 onGranted;
    public final BaseActivity baseActivity;
    public final int messageRes;
    public final Function0 onDenied;
    public final Function0 onCancel;
    public final String[] permissions;
    public final Function0 onSettings;

    public PermissionCallback(Function0 onGranted, BaseActivity baseActivity, int messageRes, Function0 onDenied, Function0 onCancel, String[] permissions, Function0 onSettings) {
        this.onGranted = onGranted;
        this.baseActivity = baseActivity;
        this.messageRes = messageRes;
        this.onDenied = onDenied;
        this.onCancel = onCancel;
        this.permissions = permissions;
        this.onSettings = onSettings;
    }

    public final void onResult(int result) {
        Function0 onGranted = this.onGranted;
        final BaseActivity baseActivity = this.baseActivity;
        final int messageRes = this.messageRes;
        final Function0 onDenied = this.onDenied;
        final Function0 onCancel = this.onCancel;
        final String[] permissions = this.permissions;
        final Function0 onSettings = this.onSettings;
        Intrinsics.checkNotNullParameter(baseActivity, "$baseActivity");
        Intrinsics.checkNotNullParameter(permissions, "$permissions");
        switch (result) {
            case 0:
                if (onGranted != null) {
                    onGranted.invoke();
                }
                break;
            case 1:
                // Both dialog paths show messageRes, so the retry prompt and the settings prompt
                // carry the same explanation text.
                AppConfirmDialog confirmDialog = new AppConfirmDialog(baseActivity);
                confirmDialog.setMessage(messageRes);
                confirmDialog.setCancel(R.string.cancel, new ForwardingAction(onCancel));
                // The retry gets the original permissions, message, activity and the granted,
                // denied and settings callbacks, but not onCancel; onCancel reaches only the
                // cancel button above.
                confirmDialog.setConfirm(R.string.confirm, new RetryPermissionAction(permissions, messageRes, baseActivity, onGranted, onDenied, onSettings));
                confirmDialog.show();
                break;
            case 2:
                if (onDenied != null) {
                    onDenied.invoke();
                }
                if (onDenied != null) {
                    onDenied.invoke();
                }
                AppConfirmDialog settingDialog = new AppConfirmDialog(baseActivity);
                settingDialog.setMessage(messageRes);
                settingDialog.setCancel(R.string.cancel, new ForwardingCallbackAction(onCancel));
                // The confirm button uses the settings label. OpenSettingsAction gets onSettings,
                // the activity and the permissions, while cancel forwards to onCancel through
                // ForwardingCallbackAction.
                settingDialog.setConfirm(R.string.permission_to_setting, new OpenSettingsAction(onSettings, baseActivity, permissions));
                settingDialog.show();
                break;
            default:
        }
    }
}
