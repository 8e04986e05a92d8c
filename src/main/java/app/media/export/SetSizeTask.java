/*
 * Sets the host's output size and passes it to every pass. width and height become outputX and
 * outputY, targetSize, if set, fills outputWidth and outputHeight, and each filter in passes gets
 * all four through updateSize.
 */
package app.media.export;

import android.util.Size;

import app.filter.BaseFrameFilter;

import java.util.ArrayList;

public final class SetSizeTask implements Runnable {
    public final PreviewHost owner;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        PreviewHost owner = this.owner;
        int width = this.width;
        int height = this.height;

        owner.outputX = width;
        owner.outputY = height;

        Size target = owner.targetSize;
        // Without a targetSize, the earlier outputWidth and outputHeight are kept.
        if (target != null) {
            owner.outputWidth = target.getWidth();
            owner.outputHeight = owner.targetSize.getHeight();
        }

        ArrayList<BaseFrameFilter> filters = owner.passes;
        for (BaseFrameFilter filter : filters) {
            filter.updateSize(owner.outputX, owner.outputY, owner.outputWidth, owner.outputHeight);
        }
    }

    public SetSizeTask(PreviewHost owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }
}
