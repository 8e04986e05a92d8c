package config;

/**
 * Build switch for the debug-only screens (the analytics event browser and its floating window).
 * Off in the released app, where those screens close at once.
 */
public final class DebugFlags {
    public static boolean DEBUG = false;

    private DebugFlags() {
    }
}
