package app.background.collect;

import android.view.View;

import app.dialog.AppConfirmDialog;
import kotlin.jvm.internal.Ref;

/**
 * Cancel button of the cutout progress dialog: asks first whether to stop. Once the user has
 * chosen to stop (flag set by ResetCutoutAction) the question is not asked again.
 */
public final class ConfirmCancelAction implements View.OnClickListener {
    public final Ref.BooleanRef flag;
    public final AppConfirmDialog confirmDialog;

    public ConfirmCancelAction(Ref.BooleanRef flag, AppConfirmDialog confirmDialog) {
        this.flag = flag;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!flag.element) {
            confirmDialog.show();
        }
    }
}
