/*
 * Renderer lifecycle: init with the output size, renderFrame into a framebuffer target for a given
 * time, then release.
 */
package app.decoder;

import gl.FrameBufferAttachable;

public interface Renderer {
    void release();

    void init(int width, int height);

    void renderFrame(FrameBufferAttachable target, long timeUs);
}
