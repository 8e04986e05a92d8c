package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The task field is always null, so invoke does nothing.
 */
public final class NullableRunnableTask implements Function0<Unit> {

    public final Runnable task = null;

    @Override
    public final Unit invoke() {
        if (this.task != null) {
            this.task.run();
        }
        return Unit.INSTANCE;
    }
}
