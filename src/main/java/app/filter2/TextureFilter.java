/*
 * Renders a stored texture, not the incoming one, into a fresh render target of the requested size
 * and returns that target. When set, the secondary texture takes priority over the primary one.
 * release frees both textures and the drawer.
 */
package app.filter2;

import app.filter.BaseFrameFilter;
import app.gl.filter.GlFilter;
import app.gl.filter.ShowFilter;
import glutil.GlConstants;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.media.export.Surfaced;

public final class TextureFilter
    extends BaseFrameFilter
{
    public GlTexture texture;
    public GlTexture secondaryTexture;
    public final RenderTargetManager frameBuffer;
    public ShowFilter drawer;

    public TextureFilter(Surfaced surfaced)
    {
        super(surfaced);
        this.frameBuffer = surfaced.getRenderer();
        ShowFilter filter = new ShowFilter();
        this.drawer = filter;
    }

    @Override
    public GlTexture process(GlTexture texture, int width, int height)
    {
        GlTexture source = this.getTexture();
        if (source == null) {
            // With no stored texture, it returns a texture with id -1 at the requested size
            // instead of drawing.
            return new GlTexture(-1, width, height);
        }
        GlTexture target = frameBuffer.createTexture(width, height);
        // Binding the target before drawing and popping it afterwards keeps the draw inside the
        // new texture and restores the previous target.
        frameBuffer.bindTarget(target);
        this.drawer.show(source.textureId, GlConstants.IDENTITY_MATRIX, null);
        frameBuffer.popTarget();
        return target;
    }

    @Override
    public void release()
    {
        GlTexture texture = this.texture;
        if (texture != null) {
            texture.release();
            // Fields are nulled after release, so a second release call skips them.
            this.texture = null;
        }

        texture = this.secondaryTexture;
        if (texture != null) {
            texture.release();
            this.secondaryTexture = null;
        }

        GlFilter filter = this.drawer;
        if (filter != null) {
            filter.release();
            this.drawer = null;
        }
    }

    public GlTexture getTexture()
    {
        GlTexture texture = this.secondaryTexture;
        if (texture != null) {
            return texture;
        }

        return this.texture;
    }
}
