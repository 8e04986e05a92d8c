/*
 * Dispatches clicks by kind code to four actions: retrying after a failed process, starting AI
 * removal on the edit page, continuing from mode selection into the album, and toggling playback
 * on the share page. The removal branch can pass two gates, a notice dialog and then a reminder,
 * before its start action runs.
 */
package app.dialog;

import android.view.View;

import peltarex.PeltaRexStartAction;
import album.LaunchAlbumAction;
import analytics.AppContext;
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.choose.ChooseActivity;
import com.prilaren.videoretouch.page.share.ShareActivity;
import app.data.AppStatePrefs;
import app.notice.NoticeDialogHolder;
import app.permission.PermissionRequester;

public final class PageActionClickListener2 implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public PageActionClickListener2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      // Func value used for any selected mode other than 0.
      int i = 1;
      switch(kind) {
      case 0: {
         ProcessFailDialog dialog = (ProcessFailDialog)this.target;
         // Dismiss comes first, so the retry callback starts with the failure dialog already
         // closed.
         dialog.dismissSafely();
         dialog.getOnRetry().invoke();
         return;
      }
      case 1: {
         PeltaRexActivity activity = (PeltaRexActivity)this.target;
         AppContext.logEvent("\u7f16\u8f91\u9875_AI\u6d88\u9664_remove", "1.0.0");
         activity.prepareRemove();
         // The start path continues only when showNotice returns null; any non-null result ends
         // this branch.
         if (NoticeDialogHolder.Holder.INSTANCE.showNotice(activity) == null) {
            PeltaRexStartAction action = new PeltaRexStartAction(activity);
            // The reminder is shown until the user agrees to it once.
            if (AppStatePrefs.prefs.getBoolean("hasAgreeKindlyReminder", true)) {
               KindlyReminderDialog reminder = new KindlyReminderDialog(activity);
               reminder.setOnConfirm(action);
               reminder.show();
            } else {
               // Reached once hasAgreeKindlyReminder is false, which AgreementClickListener stores
               // when the reminder's confirm button is tapped.
               action.invoke();
            }
         }
         return;
      }
      case 2: {
         ChooseActivity activity = (ChooseActivity)this.target;
         AppContext.logEvent("\u6a21\u5f0f\u9009\u62e9\u9875_\u7ee7\u7eed", "1.0.0");
         int intValue = ((Number)activity.getViewModel().selectedMode.getValue()).intValue();
         // Modes 0 and 1 each log their own extra event; other modes log only the common continue
         // event.
         if (intValue != 0) {
            if (intValue == 1) {
               AppContext.logEvent("\u6a21\u5f0f\u9009\u62e9\u9875_AI\u6d88\u9664_\u7ee7\u7eed", "1.0.0");
            }
         } else {
            AppContext.logEvent("\u6a21\u5f0f\u9009\u62e9\u9875_\u5feb\u901f\u6d88\u9664_\u7ee7\u7eed", "1.0.0");
         }
         // Maps mode 0 to func 0 and any other mode to func 1; for example, mode 2 also launches
         // with func 1.
         int func = ((Number)activity.getViewModel().selectedMode.getValue()).intValue() == 0 ? 0 : i;
         LaunchAlbumAction action = new LaunchAlbumAction(activity, func);
         PermissionRequester.INSTANCE.requestStoragePermission(activity, action, action);
         return;
      }
      default: {
         ShareActivity activity = (ShareActivity)this.target;
         activity.togglePlay();
         return;
      }
      }
   }
}
