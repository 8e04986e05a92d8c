/*
 * Handles clicks for two dialogs, and the constructor used decides which action runs. Type 0 sets
 * the shared dismissed flag and asks the export session to finish. Type 1 dismisses the progress
 * dialog and then sets the flag. The flag is a Ref.BooleanRef shared with the code that built the
 * listener, so writing its element is seen by every holder of the same ref.
 */
package app.permission;

import android.view.View;

import com.prilaren.videoretouch.page.main.MainActivity;

import app.dialog.ProgressDialog;
import app.dialog.SafeDialog;
import app.media.export.ExportSession;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DismissClickListener implements View.OnClickListener {

    public final Ref.BooleanRef dismissed;
    /**
     * Holds an ExportSession for type 0 and a ProgressDialog for type 1, and onClick casts it to
     * match the type.
     */
    public final Object target;

    public final int type;

    public DismissClickListener(Ref.BooleanRef dismissed, ExportSession exportDrawer) {
        this.type = 0;
        this.dismissed = dismissed;
        this.target = exportDrawer;
    }

    public DismissClickListener(ProgressDialog dialog, Ref.BooleanRef dismissed) {
        this.type = 1;
        this.target = dialog;
        this.dismissed = dismissed;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                Ref.BooleanRef dismissed = this.dismissed;
                ExportSession exportDrawer = (ExportSession) target;

                Intrinsics.checkNotNullParameter(dismissed, "$dismissed");
                Intrinsics.checkNotNullParameter(exportDrawer, "$exportDrawer");
                dismissed.element = true;
                exportDrawer.postFinish();
                break;
            // Only the two constructors set type, to 0 or 1, so this branch is the type 1 path.
            default:
                SafeDialog this_apply = (ProgressDialog) target;
                dismissed = this.dismissed;
                MainActivity.Launcher companion = MainActivity.companion;

                Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
                Intrinsics.checkNotNullParameter(dismissed, "$dismissed");
                this_apply.dismissSafely();
                dismissed.element = true;
                break;
        }
    }
}
