/*
 * Parses JSON text into any generic type through one static Jackson mapper that ignores unknown
 * properties.
 */
package app.common2;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

public final class JsonUtils {
    public static final JsonMapper MAPPER = new JsonMapper(null);

    public static <T> T fromJson(String json, TypeReference<T> typeRef) throws IOException {
        JsonMapper mapper = MAPPER;
        // The setting is applied on every call and stays on the shared MAPPER, so later users of
        // MAPPER also skip unknown properties.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(json, typeRef);
    }
}
