/*
 * Delivers an immediate result by request code. The code is looked up in registry.a to get its
 * key, and the key is looked up in registry.e to get the callback entry. When the key has no
 * callback, the value is stored in registry.f.
 */
package androidx.activity;

import contract.ResultContract;

public final class i_2 implements Runnable {
   public final ComponentActivity$a u;
   public final int s;
   public final ResultContract.ImmediateResult t;

   public i_2(ComponentActivity$a registry, int requestCode, ResultContract.ImmediateResult result) {
      this.u = registry;
      this.s = requestCode;
      this.t = result;
   }

   // Delivers the result to its callback, or keeps it as pending when none is registered.
   @Override
   public final void run() {
      ResultContract.ImmediateResult result = this.t;
      androidx.activity.result.e_2 registry = this.u;
      int requestCode = this.s;
      Object value = result.value;
      // A request code with no mapped key is ignored, and nothing is stored.
      String key = (String)registry.a.get(requestCode);
      if (key != null) {
         androidx.activity.result.e_2.b_2 entry = (androidx.activity.result.e_2.b_2)registry.e.get(key);
         if (entry != null) {
            androidx.activity.result.b_2 callback = entry.a;
            if (callback != null) {
               // The callback fires only if the key was still in the launched set, and removing it
               // stops a second delivery for that key. Either way the method returns without
               // storing a pending value.
               if (registry.d.remove(key)) {
                  callback.a(value);
               }

               return;
            }
         }

         // Any entry under this key in g is removed before the value is recorded in f, replacing
         // any earlier value there.
         registry.g.remove(key);
         registry.f.put(key, value);
      }

   }
}
