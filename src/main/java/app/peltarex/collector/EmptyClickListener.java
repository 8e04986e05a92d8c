/*
 * Shared, stateless click listener whose onClick does nothing.
 */
package app.peltarex.collector;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
    }
}
