/*
 * Builds a Bundle snapshot of the activity's result registry whenever saved state is requested.
 * Request codes and keys are written as two separate lists read from the same map, followed by the
 * launched keys and the pending results.
 */
package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Objects;

public final class e_2 implements androidx.savedstate.a_2.b_2 {
   public final ComponentActivity a;

   public e_2(ComponentActivity activity) {
      this.a = activity;
   }

   // Saves the state of the activity's result registry.
   @Override
   public final Bundle a() {
      ComponentActivity activity = this.a;
      Objects.requireNonNull(activity);
      Bundle bundle = new Bundle();
      // The registry is read from the activity on every call, so the snapshot reflects its
      // contents at save time.
      androidx.activity.result.e_2 registry = activity.C;
      Objects.requireNonNull(registry);
      bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(registry.b.values()));
      bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(registry.b.keySet()));
      bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.d));
      // A clone is stored rather than the live object, so the saved bundle does not hold the
      // registry's own instance.
      bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle)registry.g.clone());
      return bundle;
   }
}
