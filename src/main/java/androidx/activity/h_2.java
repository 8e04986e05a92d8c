/*
 * Function0 adapter that reports the activity as fully drawn each time it is invoked and always
 * returns null.
 */
package androidx.activity;

import kotlin.jvm.functions.Function0;

public final class h_2 implements Function0 {
   public final ComponentActivity activity;

   public h_2(ComponentActivity activity) {
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      this.activity.reportFullyDrawn();
      return null;
   }
}
