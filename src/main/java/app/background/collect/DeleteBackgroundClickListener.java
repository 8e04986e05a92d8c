/*
 * Shows the confirmation dialog and logs an analytics event on click, but only while the shared
 * dismissed flag is false.
 */
package app.background.collect;

import android.view.View;

import analytics.AppContext;
import app.dialog.AppConfirmDialog;
import app.dialog.SafeDialog;

import kotlin.jvm.internal.Ref;

public final class DeleteBackgroundClickListener
	implements View.OnClickListener
{
	/**
	 * Kotlin Ref wrapper, so other code can share and change the flag after construction.
	 */
	public final Ref.BooleanRef dismissed;
	public final AppConfirmDialog confirmDialog;

	public DeleteBackgroundClickListener(Ref.BooleanRef dismissed, AppConfirmDialog confirmDialog)
	{
		this.dismissed = dismissed;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onClick(View view)
	{
		Ref.BooleanRef dismissed = this.dismissed;
		SafeDialog dialog = this.confirmDialog;
		if (!dismissed.element) {
			dialog.show();
			AppContext.logEvent("编辑页_去背景_删除背景_取消", "1.1.0");
		}
	}
}
