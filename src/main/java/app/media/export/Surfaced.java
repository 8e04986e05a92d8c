/*
 * Operations a GL host exposes: run or post a task, report its size, and return its
 * RenderTargetManager.
 */
package app.media.export;

import android.util.Size;

import app.gpu.texture.RenderTargetManager;

public interface Surfaced {

    void runOnThread(Runnable runnable);

    Size getSize();

    RenderTargetManager getRenderer();

    void post(Runnable runnable);
}
