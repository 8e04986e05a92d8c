/*
 * Builds a new SimpleFFThumbProvider for the configured file path on each get, so every caller
 * receives its own provider.
 */
package app.thumb;

import app.media2.DecoderConfig;
import androidx.core.util.Supplier;
import videothumb.SimpleFFThumbProvider;

public final class CacheSupplier implements Supplier {

    public final DecoderConfig config;

    public CacheSupplier(DecoderConfig config) {
        this.config = config;
    }

    @Override
    public final Object get() {
        return new SimpleFFThumbProvider(config.filePath);
    }
}
