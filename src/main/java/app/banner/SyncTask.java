/*
 * Keeps one source object and serves several callback interfaces with it, casting it to a
 * different type in each method, so a source of the wrong type fails with ClassCastException.
 */
package app.banner;

import android.os.Bundle;

import t4.p;

import z4.s_2;

public final class SyncTask implements bd.e_2.a_2, b5.b_2.a_2, x8.a_2 {
    public final Object source;

    public SyncTask(Object source) {
        this.source = source;
    }

    @Override
    public Object execute() {
        s_2 initializer = (s_2) this.source;
        for (p context : initializer.b.D()) {
            initializer.c.b(context, 1);
        }

        return null;
    }

    @Override
    public void b(Bundle bundle) {
        ((v8.c_2) this.source).a.b(bundle);
    }
}
