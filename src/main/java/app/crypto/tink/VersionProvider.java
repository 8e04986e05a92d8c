/*
 * Returns the registry flags' version value as is, without the int cast the key and IV size
 * suppliers apply.
 */
package app.crypto.tink;

import flags.Registry;

public final class VersionProvider implements ValueSupplier {
    public static final VersionProvider INSTANCE = new VersionProvider();

    @Override // ValueSupplier
    public final Object get() {
        FlagSet flagSet = FlagSets.current;
        return Registry.instance.flags().version();
    }
}
