/*
 * Converts an ItemSource into a List chosen by item count. No items returns the shared EmptyFrames
 * instance, one item goes through b0.k, and two or more are copied in order into a new ArrayList.
 */
package app.util;

import androidx.activity.b0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collection.EmptyFrames;

public final class ListConverter extends ThumbRange {
   public static final List toList(ItemSource source) {
      Iterator iterator = source.iterator();
      if (!iterator.hasNext()) {
         // The same shared instance is returned for every empty source.
         return EmptyFrames.INSTANCE;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            // A single item gets a one-element list instead of a copy.
            return b0.k(first);
         } else {
            // The first item has already been taken from the iterator, so it is added before the
            // loop to keep the source order.
            ArrayList list = new ArrayList();
            list.add(first);

            while(iterator.hasNext()) {
               list.add(iterator.next());
            }

            return list;
         }
      }
   }
}
