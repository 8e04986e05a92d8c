package androidx.appcompat.widget;

import com.prilaren.videoretouch.bean.task.RetouchTask;

import app.notice.RetouchManager;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class g1_2 implements Runnable {
   public final int s;
   public final Object t;

   public g1_2(Object target, int kind) {
      this.s = kind;
      this.t = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.s) {
         case 4:
            // Tells the task's listener about its new error.
            RetouchManager.INSTANCE.notifyTaskUpdate((RetouchTask) this.t);
            break;
         default:
            break;
      }
   }
}
