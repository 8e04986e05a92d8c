/*
 * Runnable that recolors the owning player's background-remove filter. If the player holds such a
 * filter, the packed color int is split into float components and written, with alpha forced to 1,
 * as the background color of the filter's mask-cutout program.
 */
package app.media.export;

import app.filter.BackgroundRemoveFilter;
import app.gl.filter.MaskCutoutFilter;

import kotlin.jvm.internal.Intrinsics;
import util.ColorUtil;
import glutil.GlConstants;

import java.util.Objects;

public final class ColorMatrixTask implements Runnable {

    public final VideoPlayer owner;
    public final int index;

    @Override
    public final void run() {
        VideoPlayer owner = this.owner;
        int index = this.index;
        Intrinsics.checkNotNull(owner, "this$0");
        BackgroundRemoveFilter ins = owner.thumbKeyCache;
        // When no filter is cached there is nothing to recolor, and the task does nothing.
        if (ins != null) {
            MaskCutoutFilter maskCutoutFilter = ins.getProgram();
            Objects.requireNonNull(maskCutoutFilter);
            float[] bgColor = ColorUtil.colorToFloats(index);
            // Only the first three components of the split color are kept. Alpha is set to 1 so
            // the background is opaque, and the array then goes through GlConstants.convertColor
            // before it is assigned.
            float[] col4 = GlConstants.convertColor(new float[]{bgColor[0], bgColor[1], bgColor[2], 1f});
            maskCutoutFilter.backgroundColor = col4;
        }
    }

    public ColorMatrixTask(VideoPlayer owner, int index) {
        this.owner = owner;
        this.index = index;
    }
}
