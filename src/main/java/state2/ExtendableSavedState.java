/*
 * Saves view state as a map from string keys to Bundles, inside an AbsSavedState that carries the
 * parent's state. writeToParcel writes the super state, then the entry count, the key array and
 * the Bundle array. The Parcel constructor reads them back in that same order, and CREATOR sends
 * both createFromParcel forms to that constructor.
 */
package state2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that keeps one {@link Bundle} per key.
 */
public final class ExtendableSavedState extends AbsSavedState {

    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The count sizes both arrays, and readStringArray and readTypedArray need arrays of the
        // exact written length, so this read order must match writeToParcel.
        final int size = in.readInt();
        final String[] keys = new String[size];
        in.readStringArray(keys);
        final Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);
        states = new SimpleArrayMap<>(size);
        // Keys and values are paired by index; a duplicate key keeps the later Bundle.
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("ExtendableSavedState{");
        // The identity hash distinguishes instances in the string, whatever the map holds.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" states=");
        builder.append(states);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSuperState(), flags);

        final int size = states.size();
        dest.writeInt(size);

        final String[] keys = new String[size];
        final Bundle[] values = new Bundle[size];
        // Walking by SimpleArrayMap index keeps each key aligned with its value in the two arrays.
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        public ExtendableSavedState createFromParcel(Parcel in) {
            // The plain form passes a null loader to the same constructor.
            return new ExtendableSavedState(in, null);
        }

        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
