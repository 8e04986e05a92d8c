/*
 * Rebuilds a StringIntPair from a safe-parcel stream by reading tagged fields until the end
 * position from the object header. Field 1 is the name and field 2 the int. Any other field id is
 * skipped.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelReader;

public final class StringIntPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // If a field is absent, the name stays null and the value stays zero.
        String name = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits as the field id, and the full header int is
            // still passed to each reader call.
            char c = (char) readInt;
            if (c == 1) {
                name = SafeParcelReader.createString(parcel, readInt);
            } else if (c != 2) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                i = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Confirms reading stopped at the end position returned by validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringIntPair(name, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringIntPair[i];
    }
}
