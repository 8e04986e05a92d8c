/*
 * Handles a tap on one item of BackgroundColorAdapter by storing the item's index as the
 * background-remove brush width. Outside edit mode it only shows a toast, and when the index
 * already equals the current width nothing changes.
 */
package app.ui;

import android.view.View;

import com.hugelettuce.video.retouch.R;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.background.collect.BackgroundRemoveViewModel;

import app.media.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class SelectClickListener implements View.OnClickListener
{
    public final int index;
    public final BackgroundColorAdapter owner;

    @Override
    public final void onClick(final View view) {
        final BackgroundColorAdapter owner = this.owner;
        final int n = this.index;
        Intrinsics.checkNotNull(owner, "this$0");
        final BackgroundRemoveViewModel backgroundRemoveViewModel = owner.backgroundRemoveViewModel;
        if (!backgroundRemoveViewModel.editMode.getValue()) {
            ToastUtil.showToast(R.string.activity_background_remove_remove_first);
        }
        else if (n != ((Number)backgroundRemoveViewModel.brushWidth.getValue()).intValue()) {
            // saveSnapshot is called before the width changes, so it sees the old state.
            backgroundRemoveViewModel.saveSnapshot();
            final MutableStateFlow brushWidth = backgroundRemoveViewModel.brushWidth;
            Object h;
            // A compare-and-set loop that retries until the flow's value is replaced by n with no
            // concurrent write in between.
            do {
                h = brushWidth.getValue();
                ((Number)h).intValue();
            } while (!brushWidth.compareAndSet(h, n));
        }
    }

    public SelectClickListener(final BackgroundColorAdapter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }
}
