/*
 * Supplies the initialization-vector size from the registry's current flags, cast to int and boxed
 * as an Integer.
 */
package app.crypto.tink;

import flags.Registry;

public final class IvSizeProvider implements ValueSupplier {
    public static final IvSizeProvider INSTANCE = new IvSizeProvider();

    @Override // ValueSupplier
    public final Object get() {
        FlagSet flagSet = FlagSets.current;
        return Integer.valueOf((int) Registry.instance.flags().ivSize());
    }
}
