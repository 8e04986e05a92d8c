package common;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;

import erase.EraseStore;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class RedoClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public RedoClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      // Redo on the demo screen: the step undone last; null when there is none.
      default: {
         PeltaRexDemoActivity activity = (PeltaRexDemoActivity)this.target;
         activity.pausePreview();
         activity.getViewModel().submit(EraseStore.INSTANCE.getInfos());
         return;
      }
      }
   }
}
