package app.mode;

/**
 * Switch position of a 1-based int enum value (the enum's ordinal). 0 is no value.
 */
public final class ModeSettings {
    private ModeSettings() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            // 0 has no position; throw null raises a NullPointerException.
            throw null;
        }
        // 1 → 0, 3 → 2.
        return value - 1;
    }
}
