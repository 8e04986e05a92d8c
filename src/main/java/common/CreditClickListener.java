package common;

import android.content.Context;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;
import com.prilaren.videoretouch.page.vip.VipActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class CreditClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public CreditClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      // The credit counter opens the VIP page, where more credits are bought.
      default: {
         Context activity = (PeltaRexActivity)this.target;
         Intrinsics.checkNotNullParameter(activity, "this$0");
         VipActivity.LAUNCHER.start(activity);
         return;
      }
      }
   }
}
