/*
 * Adapts a Kotlin Function0 to the platform's OnBackInvokedCallback, so each back invocation
 * dispatched by the system runs the stored function. A null function makes checkNotNullParameter
 * throw when back is invoked.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class v_2 implements OnBackInvokedCallback {
   public final Function0 a;

   public v_2(Function0 callback) {
      this.a = callback;
   }

   @Override
   public final void onBackInvoked() {
      Function0 callback = this.a;
      Intrinsics.checkNotNullParameter(callback, "$onBackInvoked");
      callback.invoke();
   }
}
