/*
 * Rebuilds a StringPair from a safe-parcel stream, reading tagged fields up to the end position
 * from the header. Field 1 fills first, field 2 fills second, and unknown ids are skipped.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A string whose field is absent stays null, and a repeated field keeps its last value.
        String second = null;
        String first = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits as the field id, while the reader calls get the
            // full header int.
            char c = (char) readInt;
            if (c == 1) {
                first = SafeParcelReader.createString(parcel, readInt);
            } else if (c != 2) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                second = SafeParcelReader.createString(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPair[i];
    }
}
