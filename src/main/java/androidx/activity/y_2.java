/*
 * Groups small static helpers for text fields, input event sources, sentinel checks, debug
 * logging, integer mapping, missing-field errors and event flow creation. The shared singleton s
 * also serves as a ValueSupplier that returns a configured limit as an int.
 */
package androidx.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;

import ads.AdLogger;
import ads.DebugFlags;
import common.FlagHolder;
import common.FlagRegistry;
import common.Sentinels;
import common.ValueSupplier;
import descriptor.Descriptor;
import errors.MissingFieldsException;
import flow.BufferedEventFlow;
import flow.EventFlow;
import measurement.ConfigFlags;
import segment.Segment;
import token.Symbol;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class y_2 implements ValueSupplier, com.bumptech.glide.manager.n_2 {
   public static final y_2 s = new y_2();
   public static final Symbol t = new Symbol("NO_VALUE");

   public static boolean f(EditText text) {
      // Input type 0 is InputType.TYPE_NULL, so any other input type returns true.
      return text.getInputType() != 0;
   }

   public static boolean g(MotionEvent event, int source) {
      boolean matches;
      // Every bit of source must be set in the event's source. For example, a source of 0 always
      // matches.
      if ((event.getSource() & source) == source) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }

   public static final boolean e(Object value) {
      boolean isNone;
      // Compares by identity, so only the exact NONE instance counts.
      if (value == Sentinels.NONE) {
         isNone = true;
      } else {
         isNone = false;
      }

      return isNone;
   }

   public static void j(String message) {
      // The flag's value is unboxed, and logging happens only when it reads true.
      if ((Boolean)DebugFlags.LOGGING.read()) {
         AdLogger.debug(message);
      }

   }

   /**
    * Maps 0 to 4 onto 1 to 5, and every other value to 0. For example, 2 gives 3 and 7 gives 0.
    */
   public static int i(int value) {
      if (value != 0) {
         if (value != 1) {
            if (value != 2) {
               if (value != 3) {
                  return value != 4 ? 0 : 5;
               } else {
                  return 4;
               }
            } else {
               return 3;
            }
         } else {
            return 2;
         }
      } else {
         return 1;
      }
   }

   // Collects the names of the fields missing from the seen mask and throws.
   public static final void h(int seen, Descriptor descriptor) {
      Intrinsics.checkNotNullParameter(descriptor, "descriptor");
      ArrayList list = new ArrayList();
      // Masking with 1 keeps only bit 0. When bit 0 of seen is clear, for example seen = 0, the
      // list gets element 0's name. When it is set, for example seen = 1, the list stays empty.
      int missing = ~seen & 1;

      for(int index = 0; index < 32; ++index) {
         if ((missing & 1) != 0) {
            list.add(descriptor.getElementName(index));
         }

         missing >>>= 1;
      }

      // Always throws, whether or not any names were collected.
      throw new MissingFieldsException(list, descriptor.getName());
   }

   public static final Segment d(Object value) {
      if (value != Sentinels.NONE) {
         // Any value other than NONE is cast, so a non-Segment value throws ClassCastException.
         return (Segment)value;
      } else {
         throw new IllegalStateException("Does not contain segment".toString());
      }
   }

   public static EventFlow b() {
      return new BufferedEventFlow<>(0, 0, 1);
   }

   @Override
   public Object a() {
      FlagHolder holder = FlagRegistry.DEFAULT;
      // The configured limit is narrowed to int and returned boxed.
      return (int)ConfigFlags.INSTANCE.get().getLimit();
   }
}
