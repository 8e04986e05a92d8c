/*
 * One static lock object and one static flag, which is false until set.
 */
package app.sync;

public final class SharedState {

    public static final Object lock = new Object();

    public static boolean enabled = false;
}
