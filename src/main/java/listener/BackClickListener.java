package listener;

import android.app.Activity;
import android.view.View;

import com.prilaren.videoretouch.page.choose.ChooseActivity;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class BackClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public BackClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      default: {
         Activity activity = (ChooseActivity)this.target;
         activity.finish();
         return;
      }
      }
   }
}
