package androidx.fragment.app;

import app.thumb.ThumbManager;

/**
 * Runnable whose work depends on the kind given at construction: 1 runs a task posted to a
 * ThumbManager and then counts it as done.
 */
public final class y0_2 implements Runnable {
   public final int kind;
   public final Object target;
   public final Object task;

   /**
    * Parameter order (target, arg, kind) differs from field order; arg must be a Runnable.
    */
   public y0_2(Object target, Object arg, int kind) {
      this.target = target;
      this.task = arg;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 1:
         default:
            ThumbManager manager = (ThumbManager) this.target;
            try {
               ((Runnable) this.task).run();
            } finally {
               // Lowered after the task, so a release waiting for pendingCount 0 sees it finished.
               synchronized (manager.lock) {
                  // Lowered in finally, so a task that throws is still counted as done.
                  manager.pendingCount--;
                  manager.lock.notifyAll();
               }
            }
            break;
      }
   }
}
