/*
 * Shared Boolean consumer whose accept ignores its value, so calls have no effect.
 */
package app.peltarex.collector;

import androidx.core.util.Consumer;

public final class ValueListener implements Consumer<Boolean> {
    public static final ValueListener instance = new ValueListener();

    @Override
    public final void accept(Boolean hasRedo) {
    }
}
