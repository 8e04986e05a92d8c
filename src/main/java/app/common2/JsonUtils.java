package app.common2;

import java.io.IOException;

import jsontype.JsonTypeToken;
import jsonmap.DeserializationFeature;
import jsonmap.JsonMapper;

public final class JsonUtils {
    public static final JsonMapper MAPPER = new JsonMapper(null);

    public static <T> T fromJson(String json, JsonTypeToken<T> typeRef) throws IOException {
        JsonMapper mapper = MAPPER;
        // The setting is applied to the shared MAPPER on every call, so it also affects every
        // other user of MAPPER.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return mapper.readValue(json, typeRef);
    }
}
