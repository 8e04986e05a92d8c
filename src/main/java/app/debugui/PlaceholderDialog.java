/*
 * Dialog subclass whose single protected constructor passes null as the context.
 */
package app.debugui;

import android.app.Dialog;

public final class PlaceholderDialog extends Dialog {
    protected PlaceholderDialog() {
        super(null);
    }
}
