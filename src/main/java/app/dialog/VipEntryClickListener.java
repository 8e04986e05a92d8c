/*
 * Dispatches clicks by kind code to six actions across a login dialog, the album, home, a VelleRex
 * page, settings and the VIP page. The settings branch reads the stored gp_account value from
 * GoogleAccountStore to choose between asking for Google login and opening the VIP page.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import analytics.AppContext;
import com.prilaren.videoretouch.page.album.AlbumActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity;
import com.prilaren.videoretouch.page.setting.SettingActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;
import app.data.GoogleAccountStore;

public final class VipEntryClickListener implements View.OnClickListener {
   /**
    * Branch selector; 0 to 4 have their own cases, and every other value, including negatives,
    * selects VIP tab 3.
    */
   public final int kind;
   public final Object target;

   public VipEntryClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         SafeDialog dialog = (LoginGoogleDialog)this.target;
         dialog.dismissSafely();
         return;
      }
      case 1: {
         AlbumActivity activity = (AlbumActivity)this.target;
         activity.togglePanel();
         return;
      }
      case 2: {
         MainActivity activity = (MainActivity)this.target;
         // Only raises the loading flag in the home view model; nothing in this listener clears it
         // again.
         activity.getViewModel().setLoading(true);
         return;
      }
      case 3: {
         Activity activity = (VelleRexActivity)this.target;
         activity.finish();
         return;
      }
      case 4: {
         SettingActivity activity = (SettingActivity)this.target;
         AppContext.logEvent("\u8bbe\u7f6e\u9875_\u4e70\u5361", "1.0.0");
         // Reads gp_account with an empty default; a null result is also treated as empty in the
         // check below.
         String string = GoogleAccountStore.INSTANCE.getMmkv().getString("gp_account", "");
         // Without a signed-in Google account, ask for login before opening the VIP page.
         if (!!TextUtils.isEmpty(string != null ? string : "")) {
            activity.requestGoogleLogin();
         } else {
            // A non-empty account logs the purchase-page entry event and opens VipActivity with
            // ACTION_VIEW.
            AppContext.logSimpleEvent("\u5185\u8d2d\u9875_\u8fdb\u5165");
            Intent intent = new Intent(activity, VipActivity.class);
            intent.setAction("android.intent.action.VIEW");
            activity.startActivity(intent);
         }
         return;
      }
      default: {
         VipActivity activity = (VipActivity)this.target;
         activity.selectTab(3);
         return;
      }
      }
   }
}
