/*
 * Holds one process-wide boolean, false at start, and a shared lock object.
 */
package state;

public final class GlobalFlags {
    public static final Object lock = new Object();

    public static boolean enabled = false;
}
