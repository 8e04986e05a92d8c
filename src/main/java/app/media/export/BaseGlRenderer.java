/*
 * Runs a chain of frame filters over a GL texture on each render call and manages the pooled
 * render targets they draw into. init must run first: render does nothing until initialized is
 * set. init creates the RenderTargetManager, lets the subclass set up in onInit, then adds the
 * cached-frame pass. Viewport changes go to every pass and then to onViewportChanged. release
 * frees the passes, the cached frame, the framebuffer and the idle pooled textures, then resets
 * initialized so init can run again.
 */
package app.media.export;

import android.opengl.GLES20;

import app.filter.BaseFrameFilter;
import app.filter.CachedFrameFilter;
import app.gpu.texture.Framebuffer;
import app.gpu.texture.GlTexture;
import app.gpu.texture.RenderTargetManager;
import app.gpu.texture.TexturePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseGlRenderer implements Surfaced {

    /**
     * When set, and the input pipe holds a cached frame with a positive texture id, render skips
     * the pass chain and draws that frame through a pass from createPass.
     */
    public boolean dirty = false;
    public RenderTargetManager frameBufferCache;
    public int outputX;
    public int outputY;

    public int outputWidth;
    public int outputHeight;
    public CachedFrameFilter inputPipe;

    public boolean initialized;
    public final HashMap<Object, BaseFrameFilter> passCache = new HashMap<>();

    /**
     * While true, setViewport ignores every change, so the passes keep their current size.
     */
    public boolean locked;
    public final ArrayList<BaseFrameFilter> passes = new ArrayList<>(16);

    public void render(int width, int height) {
        if (!initialized || width <= 0 || height <= 0) return;

        if (dirty) {
            GlTexture cachedFrame = inputPipe.cachedFrame;
            boolean hasValidCache = cachedFrame != null && cachedFrame.textureId > 0;

            if (hasValidCache) {
                // The temporary pass's output is released right away, and no other pass runs for
                // this call.
                createPass().process(cachedFrame, width, height).release();
                return;
            }
        }

        // The chain starts from a placeholder with texture id -1. Each pass gets the previous
        // output, and that output is released once the next one exists.
        GlTexture previousTexture = new GlTexture(-1, width, height);
        frameBufferCache.boundTextureIds.clear();

        for (BaseFrameFilter pass : passes) {
            int textureId = previousTexture.refCount;
            GlTexture nextTexture = pass.process(previousTexture, width, height);

            if (previousTexture.equals(nextTexture)) {
                textureId = nextTexture.refCount;
            }

            previousTexture.release();
            previousTexture = nextTexture;
        }

        previousTexture.release();

        RenderTargetManager bufferCache = frameBufferCache;
        // frameCount and frameTime only ever grow. They keep the largest pool size and the largest
        // idle-texture byte total seen by any render, counting width × height × 4 bytes per
        // texture.
        bufferCache.frameCount = Math.max(bufferCache.texturePool.size(), bufferCache.frameCount);

        long totalMemory = 0;
        for (TexturePool.PooledTexture texture : bufferCache.texturePool.idleTextures) {
            totalMemory += texture.width * texture.height * 4L;
        }
        bufferCache.frameTime = Math.max(totalMemory, bufferCache.frameTime);

        // At most 20% of the pool is trimmed per render, and never more than the textures no pass
        // bound this frame. A pool of 10 with 3 bound trims min(7, 2.0) = 2. A pool under 5 trims
        // nothing, because the float share truncates to 0.
        if (bufferCache.boundTextureIds.size() < bufferCache.texturePool.size()) {
            int releaseCount = (int) Math.min(
                    bufferCache.texturePool.size() - bufferCache.boundTextureIds.size(),
                    bufferCache.texturePool.size() * 0.2F);
            bufferCache.texturePool.trim(releaseCount);
        }
    }

    public void release() {
        for (BaseFrameFilter pass : passes) {
            pass.release();
        }

        if (inputPipe != null) {
            GlTexture cachedFrame = inputPipe.cachedFrame;
            if (cachedFrame != null) {
                cachedFrame.release();
                inputPipe.cachedFrame = null;
            }
            inputPipe = null;
        }

        if (frameBufferCache != null) {
            int frameCount = frameBufferCache.frameCount;
            long frameTime = frameBufferCache.frameTime;
            int frameTimeOrder = Long.compare(frameTime, 100 * 1000000L);

            long memoryBytes = frameBufferCache.texturePool.maxBytes;
            int memoryOrder = Long.compare(memoryBytes, 100 * 1000000L);

            frameBufferCache.targetStack.isEmpty();
            frameBufferCache.framebuffer.savedFramebuffers.isEmpty();

            Framebuffer framebuffer = frameBufferCache.framebuffer;
            int[] handles = {framebuffer.handle};
            GLES20.glDeleteFramebuffers(1, handles, 0);

            TexturePool texturePool = frameBufferCache.texturePool;
            Iterator<TexturePool.PooledTexture> iterator = texturePool.idleTextures.iterator();
            while (iterator.hasNext()) {
                TexturePool.PooledTexture.deleteTexture(iterator.next());
            }
            texturePool.idleTextures.clear();
            texturePool.disabled = true;
            // With frameBufferCache nulled, getRenderer returns null until init runs again.
            frameBufferCache = null;
        }

        passCache.clear();
        passes.clear();
        initialized = false;
    }

    public final void addPass(BaseFrameFilter pass) {
        passes.add(pass);
    }

    public void setViewport(int x, int y, int width, int height) {
        // The call is a no-op only when all four values match the current ones. Otherwise every
        // pass gets the new rectangle before onViewportChanged runs.
        boolean changed = outputX != x || outputY != y || outputWidth != width || outputHeight != height;
        if (changed && !locked) {
            outputX = x;
            outputY = y;
            outputWidth = width;
            outputHeight = height;

            for (BaseFrameFilter pass : passes) {
                pass.updateSize(x, y, width, height);
            }

            onViewportChanged();
        }
    }

    @Override
    public abstract void post(Runnable task);

    /**
     * Defers setViewport to whatever thread post runs tasks on, so the pass sizes change on that
     * thread.
     */
    public final void setViewportAsync(int x, int y, int width, int height) {
        post(() -> setViewport(x, y, width, height));
    }

    public abstract BaseFrameFilter createPass();

    public abstract void onInit();
    public abstract void onViewportChanged();

    public final void init() {
        if (initialized) {
            return;
        }

        // The manager is created before onInit, so the subclass can already reach it through
        // getRenderer there.
        frameBufferCache = new RenderTargetManager();
        onInit();

        CachedFrameFilter cachedFrameFilter = new CachedFrameFilter(this);
        this.inputPipe = cachedFrameFilter;

        // The cached-frame filter is added after onInit, so it follows any passes added during
        // onInit.
        passes.add(cachedFrameFilter);
        initialized = true;
    }

    @Override
    public final RenderTargetManager getRenderer() { return frameBufferCache; }
}
