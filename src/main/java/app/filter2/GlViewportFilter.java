/*
 * Draws the incoming texture into a centered viewport on the surface and passes the same texture
 * on. updateSize records the surface size from the context, and process combines it with the
 * output size to center the drawing.
 */
package app.filter2;

import android.opengl.GLES20;
import android.util.Size;

import app.filter.BaseFrameFilter;
import app.gl.filter.GlFilter;
import app.gl.filter.ShowFilter;
import glutil.GlConstants;
import app.gpu.texture.GlTexture;
import app.media.export.Surfaced;

public final class GlViewportFilter
    extends BaseFrameFilter
{
    public int viewportWidth;
    public int viewportHeight;
    public ShowFilter drawer;

    public GlViewportFilter(Surfaced surfaced)
    {
        super(surfaced);
        surfaced.getRenderer();
        ShowFilter filter = new ShowFilter();
        this.drawer = filter;
        float[] color = new float[4];
        GlConstants.fillColorArray(color, 1120295);
        filter.clearColor = color;
    }

    @Override
    public GlTexture process(GlTexture texture, int width, int height)
    {
        // Centres the output rectangle: a 1080-wide surface with a 720-wide output starts at x =
        // (1080 - 720) / 2 = 180.
        GLES20.glViewport((this.viewportWidth - outWidth) / 2, (this.viewportHeight - outHeight) / 2, outWidth, outHeight);
        this.drawer.show(texture.textureId, null, null);
        // The input is returned as the result, so it is retained once more for the next stage.
        texture.retain();
        return texture;
    }

    @Override
    public void updateSize(int left, int top, int right, int bottom)
    {
        super.updateSize(left, top, right, bottom);
        Size size = context.getSize();
        viewportWidth = size.getWidth();
        viewportHeight = size.getHeight();
    }

    @Override
    public void release()
    {
        GlFilter filter = this.drawer;
        if (filter != null) {
            filter.release();
            this.drawer = null;
        }
    }
}
