package app.banner;

public final class NoopCallback implements n0.b_2 {
    /**
     * Shared stateless instance whose callback ignores its value.
     */
    public static final NoopCallback INSTANCE = new NoopCallback();

    @Override
    public final void a(Object value) {
    }
}
