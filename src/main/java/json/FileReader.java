package json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The app's JSON reader and writer. Field names follow the beans' {@link JsonProperty} names and
 * {@link JsonIgnore} fields are left out. Gson builds the Kotlin data classes without needing their
 * constructors.
 */
public final class FileReader {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(f -> {
                JsonProperty property = f.getAnnotation(JsonProperty.class);
                return property != null && !property.value().isEmpty() ? property.value() : f.getName();
            })
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(JsonIgnore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private FileReader() {
    }

    /**
     * Returns null when the text is null or does not parse.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a generic type; text that does not parse throws.
     */
    public static <T> T fromJsonWithType(String json, TypeReference<T> typeReference) throws IOException {
        return read(json, typeReference.getType());
    }

    /**
     * Reads a generic container, e.g. parse(text, ArrayList.class, Item.class) or
     * parse(text, HashMap.class, String.class, int.class); null when the text does not parse.
     */
    public static Object parse(String json, Class<?> rawType, Class<?>... typeArguments) {
        Type[] arguments = new Type[typeArguments.length];
        for (int i = 0; i < typeArguments.length; i++) {
            // int.class stands for Integer here, as type arguments are never primitive.
            arguments[i] = Primitives.wrap(typeArguments[i]);
        }
        try {
            return read(json, TypeToken.getParameterized(rawType, arguments).getType());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object value) {
        if (value == null) {
            return null;
        }
        return GSON.toJson(value);
    }

    public static <T> T read(String json, Type type) throws IOException {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
