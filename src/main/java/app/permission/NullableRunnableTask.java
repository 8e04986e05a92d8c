package app.permission;

import app.functional.Function0;

/**
 * The task field is always null, so invoke2 does nothing and returns null.
 */
public final class NullableRunnableTask implements Function0 {

    public final Runnable task = null;

    @Override
    public final Object invoke2() {
        if (this.task != null) {
            this.task.run();
        }
        return null;
    }
}
