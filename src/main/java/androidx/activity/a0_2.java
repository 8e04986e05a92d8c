package androidx.activity;

import android.content.Context;

import java.util.List;

/**
 * Shared device-detection state: context is the one set before CPU detection, w, x and y the CPU
 * lists detection may reuse (cleared before a fresh run), z_2 (on from the start) whether a newer
 * device config may be fetched, t the debug switch the app turns off at start.
 */
public final class a0_2 {
   /**
    * volatile, so a context set on one thread is seen by detection running on another.
    */
   public static volatile Context context;
   public static List w;
   public static List x;
   public static List y;
   public static boolean z_2 = true;
   public static boolean t;

   private a0_2() {
   }
}
