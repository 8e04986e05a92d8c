/*
 * Static helpers for a linear range mapping, for reading a service interface from a parcel, and
 * for mapping small message and index codes.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Parcel;

import app.binder.ServiceBinder;

public final class IpcUtils {

    /**
     * Subtracts inMin, scales, then adds outOffset: input 5, inMin 1, scale 2 and outOffset 10
     * give 18.
     */
    public static float mapRange(float input, float inMin, float scale, float outOffset) {
        return (input - inMin) * scale + outOffset;
    }

    /**
     * Recycles the parcel after reading, so the caller hands it over and must not touch it
     * afterwards.
     */
    public static ServiceBinder readServiceFromParcel(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        ServiceBinder service = ServiceBinder.Stub.asInterface(binder);
        parcel.recycle();
        return service;
    }

    public static String messageName(int message) {
        String name;
        switch (message) {
            case 1:
                name = "INITIALIZE";
                break;
            case 2:
                name = "SWITCH_TO_SOURCE_SERVICE";
                break;
            case 3:
                name = "DECODE_DATA";
                break;
            default:
                // Unknown codes yield the string "null", not a null reference.
                name = "null";
        }
        return name;
    }

    public static int toZeroBasedIndex(int value) {
        int zeroBased;
        switch (value) {
            case 1:
                zeroBased = 0;
                break;
            case 2:
                zeroBased = 1;
                break;
            case 3:
                zeroBased = 2;
                break;
            case 4:
                zeroBased = 3;
                break;
            case 5:
                zeroBased = 4;
                break;
            case 6:
                zeroBased = -1;
                break;
            default:
                // Values outside 1 to 6 end in a NullPointerException from throwing null.
                throw null;
        }
        return zeroBased;
    }
}
