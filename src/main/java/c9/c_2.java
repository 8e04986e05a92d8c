/*
 * One class serving three roles: a JSON reader that fills an o_2 builder from name, size, uuid and
 * baseAddress; an OkHttp logger that writes each message at info level under the okhttp tag; and
 * an error callback that logs a warning with the error's two fields. s, t and u are separate
 * instances that behave the same.
 */
package c9;

import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import b9.b0;
import b9.o_2;

import java.io.IOException;
import java.util.Objects;

import m8.f_2;
import m8.g_2;

import okhttp3.logging.HttpLoggingInterceptor;

public final class c_2 implements d_2.a_2, HttpLoggingInterceptor.Logger, g_2 {
    public static final c_2 s = new c_2();
    public static final c_2 t = new c_2();
    public static final c_2 u = new c_2();

    @Override
    public final void b(f_2 error) {
        // The warning shows field a, then a colon and space, then field b, under the
        // UserConsentManager tag.
        Log.w("UserConsentManager", String.format("%s: %s", error.a, error.b));
    }

    @Override
    public final Object c(JsonReader jsonReader) throws IOException {
        l9.d_2 encoder = d_2.a;
        o_2.a_2 builder = new o_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);

            switch (nextName) {
                case "name":
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.c = nextString;
                    break;
                case "size":
                    // size and baseAddress are read as longs, so a value that is not a number
                    // makes nextLong throw.
                    builder.b = jsonReader.nextLong();
                    break;
                case "uuid":
                    // uuid arrives Base64-encoded without line wrapping and is stored as text
                    // decoded with the charset held in b0.a.
                    builder.d = new String(Base64.decode(jsonReader.nextString(), 2), b0.a);
                    break;
                case "baseAddress":
                    builder.a = jsonReader.nextLong();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    @Override
    public final void log(String message) {
        // The message passes r6.a_2.j under the name message before it is logged with a data:
        // prefix.
        r6.a_2.j(message, "message");
        Log.i("okhttp", "data:" + message);
    }
}
