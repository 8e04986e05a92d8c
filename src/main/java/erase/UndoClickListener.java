package erase;

import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;

/**
 * Click handler chosen by kind; target must match that kind's expected type.
 */
public final class UndoClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public UndoClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      // Undo on the demo screen: the step before the current one; null when there is none.
      default: {
         PeltaRexDemoActivity activity = (PeltaRexDemoActivity)this.target;
         activity.pausePreview();
         activity.getViewModel().submit(EraseStore.INSTANCE.infos());
         return;
      }
      }
   }
}
