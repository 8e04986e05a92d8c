/*
 * Shared consumer of Long values that ignores each value it receives.
 */
package app.banner;

public final class NoopCallback implements androidx.core.util.Consumer<Long> {
    public static final NoopCallback INSTANCE = new NoopCallback();

    @Override
    public final void accept(Long value) {
    }
}
