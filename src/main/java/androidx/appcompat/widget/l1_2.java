package androidx.appcompat.widget;

import com.prilaren.videoretouch.page.splash.SplashActivity;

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
         default:
            break;
      }
   }
}
