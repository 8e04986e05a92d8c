/*
 * Dispatches a click by action code and casts host to the activity that code expects. Code 0
 * commits edits on the background-removal screen, 1 switches the main screen to page 1, 2 opens a
 * share chooser with a store link, and any other value moves the tutorial pager back one page. The
 * caller must pair each code with a matching activity, or the cast throws ClassCastException.
 */
package app.background.collect;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.ads.ActivityTutorialBinding;

import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;

import ui.BaseActivity;

public final class ActionClickListener
	implements View.OnClickListener
{
	public final int action;
	public final BaseActivity host;

	public ActionClickListener(BaseActivity host, int action)
	{
		this.action = action;
		this.host = host;
	}

	@Override
	public void onClick(View view)
	{
		switch (action) {
		case 0: {
			BackgroundRemoveActivity activity = (BackgroundRemoveActivity)this.host;
			BackgroundRemoveViewModel viewModel = activity.getViewModel();
			// Does nothing unless edit mode is on; the snapshot is taken while the screen is still
			// in edit mode.
			if (viewModel.editMode.getValue()) {
				viewModel.saveSnapshot();
				viewModel.setEditMode(false);
			}
			break;
		}
		case 1: {
			MainActivity activity = (MainActivity)this.host;
			activity.getViewModel().setPage(1);
			break;
		}
		case 2: {
			SettingActivity activity = (SettingActivity)this.host;
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			StringBuilder text = new StringBuilder();
			// The shared text is the store listing address followed by this app's package name.
			text.append("https://play.google.com/store/apps/details?id=").append(activity.getPackageName());
			intent.putExtra("android.intent.extra.TEXT", text.toString());
			activity.startActivity(Intent.createChooser(intent, null));
			break;
		}
		default: {
			TutorialActivity activity = (TutorialActivity)this.host;
			ActivityTutorialBinding binding = activity.binding;
			// Stays put on the first page, so the current item never goes below 0.
			if (binding.pager.getCurrentItem() > 0) {
				ActivityTutorialBinding currentBinding = activity.binding;
				ViewPager2 pager = currentBinding.pager;
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
			break;
		}
		}
	}
}
