package peltarex;

import android.content.DialogInterface;

import app.dialog.TutorialDialog;

/**
 * Passes any dismissal on to the owning dialog's onFinish callback.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final TutorialDialog owner;

    public DismissListener(TutorialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.getOnFinish().invoke();
    }
}
