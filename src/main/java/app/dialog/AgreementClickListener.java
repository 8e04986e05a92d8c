/*
 * Dispatches a view click to one of five actions, chosen by the kind code given at construction
 * together with the object that action works on. Each branch casts the target to the type it
 * expects, so a listener built with a mismatched kind and target throws ClassCastException when
 * clicked. Kinds 0 to 3 have their own branches, and every other value takes the default branch.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.AppContext;
import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;
import app.data.AppStatePrefs;
import app.history.ActivityActionOne;
import app.album.AlbumMedia;
import app.permission.ExportHelper;

public final class AgreementClickListener implements View.OnClickListener {
   /**
    * Branch selector for onClick; any value other than 0 to 3 treats the target as a VipActivity
    * and selects tab 1.
    */
   public final int kind;
   public final Object target;

   public AgreementClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         KindlyReminderDialog dialog = (KindlyReminderDialog)this.target;
         // Storing false stops the reminder from showing again, because PageActionClickListener2
         // shows it only while this key reads true, with true as the default.
         AppStatePrefs.prefs.putBoolean("hasAgreeKindlyReminder", false);
         // The dialog is dismissed before the confirm callback runs, so the callback starts with
         // the dialog already closed.
         dialog.dismissSafely();
         dialog.getOnConfirm().invoke();
         return;
      }
      case 1: {
         BackgroundRemoveActivity activity = (BackgroundRemoveActivity)this.target;
         AppContext.logEvent("\u7f16\u8f91\u9875_\u53bb\u80cc\u666f_\u5bfc\u51fa", "1.1.0");
         // prepareExport runs before the export call, which takes the media, the player and the
         // export session's value at click time.
         activity.getViewModel().prepareExport();
         ExportHelper helper = ExportHelper.INSTANCE;
         AlbumMedia media = activity.media;
         helper.exportToAlbum(activity, media, activity.player, activity.exportSession.getValue());
         return;
      }
      case 2: {
         MainActivity activity = (MainActivity)this.target;
         AppContext.logEvent("\u9996\u9875_\u6309\u94ae_\u53bb\u80cc\u666f_\u70b9\u51fb", "1.1.0");
         // The model path and two string resources go to downloadModelThen together with an
         // ActivityActionOne that wraps the activity as the follow-up action.
         activity.downloadModelThen("model/8b794810d171cd89.dat", R.string.dialog_model_download_explain,
                 R.string.dialog_download_network_text, new ActivityActionOne(activity));
         return;
      }
      case 3: {
         Context context = (SettingActivity)this.target;
         String string = context.getString(R.string.terms_of_use_url);
         // If starting the page throws, the error is printed and the click has no visible effect;
         // agreementType 0 goes with the terms-of-use URL.
         try {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("URL", string);
            intent.putExtra("agreementType", 0);
            context.startActivity(intent);
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      default: {
         VipActivity activity = (VipActivity)this.target;
         activity.selectTab(1);
         return;
      }
      }
   }
}
