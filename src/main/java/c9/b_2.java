/*
 * Reads a JSON object with a filename and Base64 contents into a g_2 builder, skipping any other
 * key; s and t are two separate instances of the same reader.
 */
package c9;

import android.util.Base64;
import android.util.JsonReader;

import b9.g_2;

import java.io.IOException;
import java.util.Objects;

public final class b_2 implements d_2.a_2 {
    public static final b_2 s = new b_2();
    public static final b_2 t = new b_2();

    @Override
    public final Object c(JsonReader jsonReader) throws IOException {
        l9.d_2 encoder = d_2.a;
        g_2.a_2 builder = new g_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);
            if (nextName.equals("filename")) {
                builder.c(jsonReader.nextString());
            } else if (nextName.equals("contents")) {
                // Flag 2 is Base64.NO_WRAP, so the text is decoded as one unbroken line; malformed
                // Base64 makes decode throw IllegalArgumentException.
                byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                builder.b(decode);
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return builder.a();
    }
}
