/*
 * Returns a Boolean chosen by kind. Kind 0 gives whether the source is non-null, and any other
 * kind gives a pool's initialized field.
 */
package app.thumb;

import app.solrefen.RefResPool;

import androidx.core.util.Supplier;

public final class ValueSupplier implements Supplier {
    public final int kind;
    public final Object source;

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return (null != ((Thumb) source));
            default:
                // A null source here throws NullPointerException.
                return ((RefResPool) source).initialized;
        }
    }

    public ValueSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
