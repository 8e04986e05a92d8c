/*
 * Captures a full generic type and stores its canonical form, its raw class and a cached hash. The
 * type comes either from the type argument of an anonymous subclass or from a Type passed in.
 * Equality compares types structurally through TypeUtils, so two tokens built the same way for the
 * same type are equal.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import types.TypeUtils;

public class TypeToken<T> {
    public final int hash;
    public final Type type;
    public final Class<? super T> rawType;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // new TypeToken<List<String>>() {} has superclass TypeToken<List<String>>, a
        // ParameterizedType that yields List<String> with raw type List. A plain new TypeToken()
        // has Object as its superclass, which is a Class, so it throws.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = TypeUtils.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public TypeToken(Type type2) {
        Objects.requireNonNull(type2);
        this.type = TypeUtils.canonicalize(type2);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public final boolean equals(Object obj) {
        return (obj instanceof TypeToken) && TypeUtils.typeEquals(this.type, ((TypeToken) obj).type);
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }
}
