/*
 * Sets the overlay color of the host's crop pass. The packed int is split by
 * ColorUtil.colorToFloats, and its first three values become the red, green and blue of the
 * ShowFilter color.
 */
package app.media.export;

import app.filter.CropFilter;
import app.gl.filter.ShowFilter;
import util.ColorUtil;

public final class SetColorTask implements Runnable {
    public final PreviewHost owner;
    public final int packedColor;

    @Override
    public final void run() {
        PreviewHost owner = this.owner;
        int packedColor = this.packedColor;
        CropFilter filter = owner.createPass();
        float[] rgb = ColorUtil.colorToFloats(packedColor);
        ShowFilter showFilter = filter.overlayTexture;
        float red = rgb[0];
        float green = rgb[1];
        float blue = rgb[2];
        // Alpha is fixed at 1, so any alpha in the packed color is dropped.
        showFilter.color = new float[]{red, green, blue, 1.0F};
    }

    public SetColorTask(PreviewHost owner, int packedColor) {
        this.owner = owner;
        this.packedColor = packedColor;
    }
}
