/*
 * Dispatches a click by action code and casts host to the activity that code expects. Code 0
 * performs a redo on the background-removal screen, 1 logs two analytics events and opens the VIP
 * screen, 2 opens feedback, and any other value advances the tutorial pager. The redo path moves
 * snapshots between the static undo and redo stacks in CutoutStore and updates its canUndo and
 * canRedo flags.
 */
package app.background.collect;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.ads.ActivityTutorialBinding;
import analytics.AppContext;
import cutout.CutoutConfig;
import cutout.CutoutStore;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import java.util.Objects;

import ui.BaseActivity;

public final class NavigationClickListener
	implements View.OnClickListener
{
	public final int action;
	public final BaseActivity host;

	public NavigationClickListener(BaseActivity host, int action)
	{
		this.action = action;
		this.host = host;
	}

	@Override
	public void onClick(View view)
	{
		int action = this.action;
		// Stays null unless a redo snapshot is taken below.
		CutoutConfig snapshot = null;
		switch (action) {
		case 0: {
			BackgroundRemoveActivity activity = (BackgroundRemoveActivity)this.host;
			BackgroundRemoveViewModel viewModel = activity.getViewModel();
			if (viewModel.redoEnabled.getValue()) {
				// Redo: take the latest redo snapshot, push the current one onto the undo stack and refresh the flags.
				CutoutConfig current = viewModel.currentSnapshot();
				var redoStack = CutoutStore.redoStack;
				if (!redoStack.isEmpty()) {
					snapshot = redoStack.removeLast();
					CutoutStore.undoStack.addLast(current);
					// Compare-and-set loop: it rereads the flag until the swap succeeds, so the
					// write of true is not lost if another thread changes the flag in between.
					var canUndo = CutoutStore.canUndo;
					Boolean undoPrevious;
					do {
						undoPrevious = canUndo.getValue();
					} while (!canUndo.compareAndSet(undoPrevious, Boolean.TRUE));
					// canRedo is cleared only once the last redo snapshot is used; with one
					// snapshot on the stack, a single redo turns it off.
					if (CutoutStore.redoStack.isEmpty()) {
						var canRedo = CutoutStore.canRedo;
						Boolean redoPrevious;
						do {
							redoPrevious = canRedo.getValue();
						} while (!canRedo.compareAndSet(redoPrevious, Boolean.FALSE));
					}
				}
				// Requires a non-empty redo stack whenever redoEnabled is true; otherwise snapshot
				// is still null here and this throws.
				Objects.requireNonNull(snapshot);
				viewModel.restoreSnapshot(snapshot);
			}
			break;
		}
		case 1: {
			Context activity = (MainActivity)this.host;
			AppContext.logEvent("\u9996\u9875_\u4e70\u5361", "1.0.0");
			AppContext.logEvent("\u5185\u8d2d\u9875_\u8fdb\u5165");
			Intent intent = new Intent(activity, VipActivity.class);
			intent.setAction("android.intent.action.VIEW");
			activity.startActivity(intent);
			break;
		}
		case 2: {
			Context activity = (SettingActivity)this.host;
			activity.startActivity(new Intent(activity, FeedbackActivity.class));
			break;
		}
		default: {
			TutorialActivity activity = (TutorialActivity)this.host;
			ActivityTutorialBinding binding = activity.binding;
			// Advances only below the last page: with 3 pages, items 0 and 1 advance and item 2
			// stays.
			if (binding.pager.getCurrentItem() < activity.getAdapter().getItemCount() - 1) {
				ActivityTutorialBinding currentBinding = activity.binding;
				ViewPager2 pager = currentBinding.pager;
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			break;
		}
		}
	}
}
