/*
 * Owns one GL framebuffer name generated at construction, plus a stack of bindings that
 * RenderTargetManager pushes and pops.
 */
package app.gpu.texture;

import android.opengl.GLES20;

import java.util.LinkedList;

public final class Framebuffer {
    public final int handle;
    public final LinkedList<Integer> savedFramebuffers = new LinkedList<>();

    public Framebuffer() {
        int[] iArr = new int[1];
        GLES20.glGenFramebuffers(1, iArr, 0);
        this.handle = iArr[0];
    }
}
