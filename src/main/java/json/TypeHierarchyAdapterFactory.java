/*
 * Applies one delegate adapter to a requested type and all its subtypes, and on reading checks
 * that the delegate returned an instance of the requested type.
 */
package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import x9.s_2;
import x9.u_2;
import x9.v_2;

public final class TypeHierarchyAdapterFactory implements v_2 {
    public final Class typeHierarchy;
    public final u_2 delegate;

    @Override
    public final <T2> u_2<T2> a(final x9.h_2 gson, final ca.a_2<T2> typeToken) {
        final Class<? super T2> rawType = typeToken.a;
        // Returns null, not an adapter, when the requested raw type is neither typeHierarchy nor
        // one of its subtypes.
        if (!this.typeHierarchy.isAssignableFrom(rawType)) {
            return null;
        }

        return (u_2<T2>) new u_2<Object>() {
            @Override
            public final void b(final JsonWriter out, final Object value) throws IOException {
                // Writing passes straight to the delegate with no type check.
                delegate.b(out, value);
            }

            @Override
            public final Object a(final JsonReader in) throws IOException {
                Object object = delegate.a(in);
                // Example: with typeHierarchy Number and Integer requested, a delegate that reads
                // a Double makes this throw s_2; a null read is returned as is.
                if (object != null && !rawType.isInstance(object)) {
                    throw new s_2("Expected a " + rawType.getName() + " but was " + object.getClass().getName());
                }
                return object;
            }
        };
    }

    @Override
    public final String toString() {
        return "Factory[typeHierarchy=" + this.typeHierarchy.getName() + ",adapter=" + this.delegate + "]";
    }

    public TypeHierarchyAdapterFactory(final Class typeHierarchy, final u_2 delegate) {
        this.typeHierarchy = typeHierarchy;
        this.delegate = delegate;
    }
}
