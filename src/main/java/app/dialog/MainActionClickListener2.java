/*
 * Handles clicks for five kinds of target, chosen by the kind code: closing the reminder dialog,
 * undoing one cutout edit, opening the eraser flow from the home page, opening the privacy policy
 * page and switching a VIP tab. The undo branch moves state between the view model and the shared
 * CutoutStore: the popped config is restored and the current one is pushed for redo. The undo
 * stack, the redo stack and the canUndo flow therefore change together in one click.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import album.LaunchAlbumAction;
import analytics.AppContext;
import app.background.collect.BackgroundRemoveViewModel;
import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;
import com.prilaren.videoretouch.page.choose.ChooseActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.setting.WebDetailActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;
import cutout.CutoutConfig;
import cutout.CutoutStore;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;
import app.permission.PermissionRequester;

public final class MainActionClickListener2 implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public MainActionClickListener2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         SafeDialog dialog = (KindlyReminderDialog)this.target;
         dialog.dismissSafely();
         return;
      }
      case 1: {
         BackgroundRemoveActivity activity = (BackgroundRemoveActivity)this.target;
         BackgroundRemoveViewModel viewModel = activity.getViewModel();
         // Undo clicks are ignored while the view model reports undo as disabled.
         if (viewModel.undoEnabled.getValue()) {
            CutoutStore store = CutoutStore.INSTANCE;
            // The current state is captured before anything is restored, so it can be pushed for
            // redo.
            CutoutConfig current = viewModel.currentState();
            ArrayDeque<CutoutConfig> undoStack = CutoutStore.undoStack;
            CutoutConfig previous;
            if (undoStack.isEmpty()) {
               previous = null;
            } else {
               // removeLast takes the most recently pushed config; for example, with stack [A, B]
               // and current C, B is restored, C goes to redo and A stays for the next undo.
               previous = undoStack.removeLast();
               store.pushRedo(current);
               // Nothing left to undo: clear the flag.
               if (undoStack.isEmpty()) {
                  MutableStateFlow canUndo = CutoutStore.canUndo;
                  Object expected;
                  // Compare-and-set loop that writes false into canUndo and retries if another
                  // writer changed the value between the read and the set; the unboxing throws if
                  // the stored value is not a Boolean.
                  do {
                     Object value;
                     expected = value = canUndo.getValue();
                     ((Boolean)value).booleanValue();
                  } while (!canUndo.compareAndSet(expected, Boolean.FALSE));
               }
            }
            // previous is null only when the undo stack was empty, and checkNotNull then throws
            // instead of restoring.
            Intrinsics.checkNotNull(previous);
            viewModel.restoreState(previous);
         }
         return;
      }
      case 2: {
         MainActivity activity = (MainActivity)this.target;
         AppContext.logEvent("\u9996\u9875_\u6309\u94ae_\u6d88\u9664\u7b14_\u70b9\u51fb", "1.1.0");
         // With directToAlbum set, storage permission is requested and the same LaunchAlbumAction
         // with func 0 is passed as both action arguments; otherwise ChooseActivity opens with
         // func 1.
         if (activity.directToAlbum) {
            LaunchAlbumAction action = new LaunchAlbumAction(activity, 0);
            PermissionRequester.INSTANCE.requestStoragePermission(activity, action, action);
         } else {
            Intent intent = new Intent(activity, ChooseActivity.class);
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("func", 1);
            activity.startActivity(intent);
         }
         return;
      }
      case 3: {
         Context context = (SettingActivity)this.target;
         String string = context.getString(R.string.privacy_policy_url);
         try {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("URL", string);
            // agreementType 1 goes with the privacy policy URL, and AgreementClickListener sends 0
            // with the terms-of-use URL; start failures are printed and ignored.
            intent.putExtra("agreementType", 1);
            context.startActivity(intent);
         } catch (Exception e) {
            e.printStackTrace();
         }
         return;
      }
      default: {
         VipActivity activity = (VipActivity)this.target;
         activity.selectTab(0);
         return;
      }
      }
   }
}
