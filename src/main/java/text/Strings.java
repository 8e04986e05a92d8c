package text;

public final class Strings {
    private Strings() {
    }

    /**
     * Appends both parts to the builder and returns its whole text.
     */
    public static String concat(StringBuilder sb, String first, String second) {
        // The builder is not reset, so earlier content stays: a builder holding "a", given "b" and
        // "c", returns "abc".
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
