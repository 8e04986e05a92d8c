package listener;

/**
 * Listener of the app's ad events, kept in AppState from start.
 */
public final class AdEventListener {
}
