/*
 * Immutable pair of strings written to a Parcel in safe-parcel layout, as field 1 and field 2
 * inside one object header. StringPairCreator reads this layout back.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;

import util.CommonUtils;

public final class StringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Both string writes must fall between beginObjectHeader and finishObjectHeader, which
        // closes the object using the returned header position.
        int header = CommonUtils.beginObjectHeader(parcel, 20293);
        CommonUtils.writeString(parcel, 1, this.first);
        CommonUtils.writeString(parcel, 2, this.second);
        CommonUtils.finishObjectHeader(parcel, header);
    }
}
