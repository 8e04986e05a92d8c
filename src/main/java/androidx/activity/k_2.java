package androidx.activity;

import app.media.export.PlayerEngine;
import app.filter.RenraRelFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable whose kind chooses the action: flushing a pending task or turning a renderer off (kind
 * 1, storing the preview's track width, stands in tasks.ApplyTask).
 */
public final class k_2 implements Runnable {
   public final int s;
   public final Object t;

   public k_2(Object target, int kind) {
      this.s = kind;
      this.t = target;
   }

   @Override
   public final void run() {
      switch (this.s) {
         case 0:
            ComponentActivity.e_2 executor = (ComponentActivity.e_2)this.t;
            Runnable pending = executor.t;
            if (pending != null) {
               pending.run();
               // The field is cleared only after the task runs, so if run throws the task stays
               // pending.
               executor.t = null;
            }
            break;
         default:
            PlayerEngine engine = (PlayerEngine)this.t;
            // Reading STATE here has no effect on the result.
            int state = PlayerEngine.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(engine, "this$0");
            RenraRelFilter renderer = engine.blurFeature;
            if (renderer != null) {
               // A missing renderer is skipped and not treated as an error.
               renderer.setEnabled(false);
            }
      }

   }
}
