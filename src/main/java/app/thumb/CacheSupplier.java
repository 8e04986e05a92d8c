package app.thumb;

import app.config.DecoderConfig;
import app.supplier.ThumbSupplier;
import videothumb.SimpleFFThumbProvider;

/**
 * Builds a fresh SimpleFFThumbProvider from the config's settings on every get call, with nothing
 * cached.
 */
public final class CacheSupplier implements ThumbSupplier {

    public final DecoderConfig config;

    public CacheSupplier(DecoderConfig config) {
        this.config = config;
    }

    @Override
    public final Object get() {
        return new SimpleFFThumbProvider(config.settings);
    }
}
