package androidx.appcompat.widget;

import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.page.splash.SplashActivity;

import app.notice.RetouchManager;

/**
 * One Runnable type holding a target and a kind; the kind picks which action run performs on the
 * target.
 */
public final class l1_2 implements Runnable {
   public final int s;
   public final Object t;

   public l1_2(Object target, int kind) {
      this.s = kind;
      this.t = target;
   }

   // Runs the action selected by the kind given at construction.
   @Override
   public final void run() {
      switch (this.s) {
         case 2:
            // Retries opening the main page until the app has finished initializing.
            ((SplashActivity) this.t).navigateToMain();
            break;
         case 3:
            // Tells the task's listener about its new process state.
            RetouchManager.INSTANCE.notifyTaskUpdate((RetouchTask) this.t);
            break;
         default:
            break;
      }
   }
}
