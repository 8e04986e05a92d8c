/*
 * Checks whether a list of thumbs is ordered by start time and returns the answer as a Boolean. It
 * logs the first index that breaks the order under the owner's tag.
 */
package app.thumb;

import android.util.Log;

import java.util.List;
import java.util.Objects;

import androidx.core.util.Supplier;

public final class OrderCheckSupplier implements Supplier {
    public final ThumbClient.AlignThumbRange owner;
    public final List items;

    // true when the thumbs are strictly ascending by start time
    @Override
    public final Object get() {
        Boolean valueOf;
        ThumbClient.AlignThumbRange range = this.owner;
        List items = this.items;
        Objects.requireNonNull(range);
        int size = items.size();
        int i = 1;
        // Walks adjacent pairs from index 1, so a list of zero or one items counts as ordered.
        // Equal starts count as out of order: starts 5, 7, 7 stop at index 2 and return false.
        while (true) {
            if (i < size) {
                if (((Thumb) items.get(i)).start > ((Thumb) items.get(i - 1)).start) {
                    i++;
                } else {
                    Log.e(range.owner.tag, "tryCollectAndNotify: " + i);
                    valueOf = Boolean.FALSE;
                    break;
                }
            } else {
                valueOf = Boolean.TRUE;
                break;
            }
        }
        return valueOf;
    }

    public OrderCheckSupplier(ThumbClient.AlignThumbRange range, List list) {
        this.owner = range;
        this.items = list;
    }
}
