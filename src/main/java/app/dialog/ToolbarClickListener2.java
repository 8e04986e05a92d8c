/*
 * Dispatches clicks by kind code to six actions: confirming the Google login dialog, toggling the
 * album panel, starting the picture eraser through downloadModelThen, requesting Google login from
 * settings, selecting VIP tab 2, and removing the selected canvas frame. Any kind outside 0 to 4
 * takes the last branch, which expects a RenraRelCanvasLayout target.
 */
package app.dialog;

import android.view.View;

import analytics.AppContext;
import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;
import com.prilaren.videoretouch.view.RenraRelCanvasLayout;
import app.renrarel.RenraRelViewModel;
import app.history.ActivityActionTwo;

public final class ToolbarClickListener2 implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public ToolbarClickListener2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         LoginGoogleDialog dialog = (LoginGoogleDialog)this.target;
         // The dialog is dismissed before the confirm callback, the same order the reminder dialog
         // uses in AgreementClickListener.
         dialog.dismissSafely();
         dialog.getOnConfirm().invoke();
         return;
      }
      case 1: {
         AlbumActivity activity = (AlbumActivity)this.target;
         activity.togglePanel();
         return;
      }
      case 2: {
         MainActivity activity = (MainActivity)this.target;
         AppContext.logEvent("\u9996\u9875_\u6309\u94ae_\u56fe\u7247\u6d88\u9664_\u70b9\u51fb", "1.2.0");
         // Same call shape as AgreementClickListener kind 2, but with a different model path, the
         // picture-erase texts and an ActivityActionTwo follow-up.
         activity.downloadModelThen("model/cac36801c62e8f18.dat", R.string.dialog_pic_erase_model_download_explain,
                 R.string.dialog_pic_erase_download_network_text, new ActivityActionTwo(activity));
         return;
      }
      case 3: {
         SettingActivity activity = (SettingActivity)this.target;
         activity.requestGoogleLogin();
         return;
      }
      case 4: {
         VipActivity activity = (VipActivity)this.target;
         activity.selectTab(2);
         return;
      }
      default: {
         RenraRelCanvasLayout layout = (RenraRelCanvasLayout)this.target;
         // The selected frame id is read at click time, so the frame removed is the one selected
         // when the button is tapped.
         RenraRelViewModel viewModel = layout.getViewModel();
         // The frame box close button removes the selected frame, recorded for undo.
         viewModel.removeFrame(((Number)viewModel.getSelectedFrameId().getValue()).intValue(), false);
         return;
      }
      }
   }
}
