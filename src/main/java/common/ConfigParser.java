package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads the device config JSON (CPU tables and their header) into the token's type.
 */
public final class ConfigParser {
    private static final Gson GSON = new Gson();

    private ConfigParser() {
    }

    public static <T> T parse(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
