/*
 * Forwards a chip's checked-state change to two receivers held on the chip: first B is told the
 * state changed, then A gets the original button and flag.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import checkable.CheckedStateListener;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final Chip chip;

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Chip chip = this.chip;

        // Either field may be null, and each is skipped when unset.
        CheckedStateListener<Chip> holder = chip.B;
        if (holder != null) {
            holder.onCheckedStateChanged();
        }

        CompoundButton.OnCheckedChangeListener listener = chip.A;
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
