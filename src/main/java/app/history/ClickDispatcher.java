/*
 * Routes a click to one of three screen actions chosen by the kind given at construction, each
 * casting the shared target to the activity type that action needs. Kind 0 moves the main screen's
 * view model to page 0. Kind 1 either shows the rating dialog or opens the app's package page,
 * depending on remote config. Any other kind closes the tutorial screen. Pairing a kind with the
 * wrong activity type fails with ClassCastException at click time, not at construction.
 */
package app.history;

import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.tutorial.TutorialActivity;

import kotlin.jvm.internal.Intrinsics;
import app.media.DirectoryNames;
import app.config.ConfigLoader;
import app.dialog.RateStarDialog2;
import ui.BaseActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final ui.BaseActivity target;
    public ClickDispatcher(ui.BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                MainActivity companion = (MainActivity) target;
                MainActivity.Launcher launcher = MainActivity.companion;
                Intrinsics.checkNotNullParameter(companion, "this$0");

                companion.getViewModel().setPage(0);
                return;
            }
            case 1: {
                SettingActivity self = (SettingActivity) target;
                int i = SettingActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(self, "this$0");

                // show the rating dialog when enabled for this key, otherwise open the package page directly
                if(Intrinsics.areEqual(ConfigLoader.INSTANCE.getRateStarConfig().get(DirectoryNames.getKey()), Boolean.TRUE)) {
                    final RateStarDialog2 dialog = new RateStarDialog2(self);
                    dialog.show();
                } else {
                    DirectoryNames.openPackage(self, self.getPackageName());
                }
                return;
            }
            default: {
                TutorialActivity self = (TutorialActivity) target;
                final int i = TutorialActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(self, "this$0");

                self.finish();
                // This must come after finish() so the override applies to the exit just started;
                // a funcType of 0 keeps the default animation.
                if (self.getFuncType() != 0) {
                    self.overridePendingTransition(0, R.anim.anim_tutorial_finish);
                }
            }
        }
    }
}
