package app.json;

/**
 * Shared JSON file adapter, handed to PopupHelper at start.
 */
public final class FileJsonAdapter {
    /**
     * The one shared instance; the class holds no state of its own.
     */
    public static final FileJsonAdapter INSTANCE = new FileJsonAdapter();
}
