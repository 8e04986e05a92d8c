package androidx.lifecycle;

import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.splash.SplashActivity;

import app.notice.RetouchManager;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class w_2 implements Runnable {
   public final int kind;
   public final Object target;

   public w_2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      // Kinds other than 2 and 3 do nothing.
      switch (this.kind) {
         case 2:
            // Retries setting up the intro pager until its clips and layout are ready.
            ((SplashActivity) this.target).initPager();
            break;
         case 3:
            // Not enough free storage for the result download: the task fails with that error.
            RetouchManager.INSTANCE.setTaskError((RetouchTask) this.target, -7);
            break;
         default:
            break;
      }
   }
}
