/*
 * Singleton InstanceFactory that ignores its container and returns the scheduled executor held by
 * ExecutorsRegistrar.b. It also provides a string-joining helper.
 */
package androidx.activity;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import components.InstanceContainer;
import components.InstanceFactory;

import java.util.concurrent.ScheduledExecutorService;

public final class z implements InstanceFactory {
   public static final z s = new z();

   public static String a(String first, String second) {
      // Uses plain Java concatenation, so a null argument appears as the text null.
      return first + second;
   }

   @Override
   public Object d(InstanceContainer container) {
      return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
   }
}
