/*
 * Immutable name and int pair written to a Parcel in safe-parcel layout. The layout is a header,
 * then field 1 holding the name and field 2 holding the value. StringIntPairCreator reads this
 * layout back.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;

import util.CommonUtils;

public final class StringIntPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringIntPair> CREATOR = new StringIntPairCreator();
    public final String name;
    public final int value;

    public StringIntPair(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Both field writes must fall between beginObjectHeader and finishObjectHeader, which
        // closes the object using the returned header position.
        int header = CommonUtils.beginObjectHeader(parcel, 20293);
        CommonUtils.writeString(parcel, 1, this.name);
        CommonUtils.writeInt(parcel, 2, this.value);
        CommonUtils.finishObjectHeader(parcel, header);
    }
}
