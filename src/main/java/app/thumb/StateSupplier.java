/*
 * Reports a state chosen by kind. Kind 0 gives whether a thumb holds a source, as a Boolean, and
 * any other kind gives a pool's initialized field as a String.
 */
package app.thumb;

import java.util.Objects;

import app.solrefen.RefResPool;

import androidx.core.util.Supplier;

public final class StateSupplier implements Supplier {
    public final Object source;
    public final int kind;

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return ((Thumb) source).hasSource();

            default:
                RefResPool pool = (RefResPool) source;
                // A null pool throws here instead of producing text.
                Objects.requireNonNull(pool);
                return "" + pool.initialized;
        }
    }

    public StateSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
