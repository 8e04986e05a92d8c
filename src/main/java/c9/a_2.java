/*
 * Reads a JSON object into a b9.d_2 builder, keeping arch, libraryName and buildId and skipping
 * every other key. The class also holds static helpers: 1-based bit flags, a check on the range 1
 * to 4, a one-provider iterator, and conversions between codes 1 to 3 and status names. The
 * helpers share no state, and s is the shared reader instance.
 */
package c9;

import android.util.JsonReader;

import dg.v_2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.ServiceConfigurationError;

public final class a_2 implements d_2.a_2 {
    public static final a_2 s = new a_2();

    /**
     * Appends part to builder and uses the whole accumulated text as the key; the builder is not
     * cleared, so a second call's key still contains the first part.
     */
    public static void f(StringBuilder builder, wg.a_2 part, eh.b_2 target, String value) {
        builder.append(part);
        target.put(builder.toString(), value);
    }

    @Override
    public Object c(JsonReader jsonReader) throws IOException {
        l9.d_2 encoder = d_2.a;
        b9.d_2.a_2 builder = new b9.d_2.a_2();

        jsonReader.beginObject();
        while (true) {
            String s;
            if (!jsonReader.hasNext()) {
                break;
            }
            s = jsonReader.nextName();

            // Unknown names are passed over with skipValue, which keeps the reader aligned on the
            // next name.
            switch (s) {
                case "arch":
                    s = jsonReader.nextString();
                    if (s == null) {
                        throw new NullPointerException("Null arch");
                    }
                    builder.a = s;
                    break;
                case "libraryName":
                    s = jsonReader.nextString();
                    if (s == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    builder.b = s;
                    break;
                case "buildId":
                    s = jsonReader.nextString();
                    if (s == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    builder.c = s;
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }

        jsonReader.endObject();
        // Keys absent from the JSON leave their builder fields unset when builder.a() is called.
        return builder.a();
    }

    /**
     * Tests the bit for a 1-based flag: flag 3 checks mask 4, so value 6 gives true and value 3
     * gives false; flag 0 throws NullPointerException.
     */
    public static final boolean a(int flag, int value) {
        if (flag != 0) {
            return (value & 1 << (flag - 1)) != 0;
        }
        throw null;
    }

    /**
     * Gives the mask for a 1-based flag: for example, 1 gives 1 and 4 gives 8.
     */
    public static final int b(int flag) {
        if (flag != 0) {
            return 1 << (flag - 1);
        }
        throw null;
    }

    /**
     * Returns true for 1 to 4; any other value throws NullPointerException rather than returning
     * false.
     */
    public static boolean d(int n) {
        return switch (n) {
            case 1, 2, 3, 4 -> true;
            default -> throw null;
        };
    }

    /**
     * Returns an iterator over a single eg.b_2 provider, and any failure while creating it is
     * rethrown as ServiceConfigurationError.
     */
    public static Iterator e() {
        try {
            v_2[] providers = {
                    new eg.b_2()
            };
            return Arrays.asList(providers).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * Inverse of h: codes 1, 2 and 3 map to the three names, and any other code throws
     * NullPointerException.
     */
    public static String g(int code) {
        if (code == 1) {
            return "UNKNOWN";
        } else if (code == 2) {
            return "NOT_REQUIRED";
        } else if (code == 3) {
            return "REQUIRED";
        } else {
            throw null;
        }
    }

    /**
     * Matching is exact and case-sensitive: an unknown name throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static int h(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("UNKNOWN")) {
            return 1;
        } else if (name.equals("NOT_REQUIRED")) {
            return 2;
        } else if (name.equals("REQUIRED")) {
            return 3;
        } else {
            throw new IllegalArgumentException(
                    "No enum constant com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus."
                            + name
            );
        }
    }
}
