/*
 * Supplies a chip view's outline by copying it from the chip's w drawable, falling back to an
 * outline with alpha 0 when no drawable is set.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        super();
        this.chip = chip;
    }

    @TargetApi(21)
    @Override
    public final void getOutline(View view, Outline outline) {
        ChipDrawable delegate = chip.w;
        if (delegate != null) {
            delegate.getOutline(outline);
        } else {
            // Alpha 0 makes any shadow cast from this outline invisible.
            outline.setAlpha(0.0F);
        }
    }
}
