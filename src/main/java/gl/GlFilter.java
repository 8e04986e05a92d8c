/*
 * Builds one GL program from a shared vertex shader and a per-filter fragment shader, then draws a
 * quad with it. Uniform and attribute locations are looked up lazily and cached by name. Texture
 * units are handed out per sampler location, and all three caches are cleared when the program is
 * destroyed. draw binds the target framebuffer and calls the TextureFilter hooks in a fixed order
 * around the clear, viewport and draw call. It then restores the earlier framebuffer.
 */
package gl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import app.gpu.filter.TextureFilter;
import app.geometry.Bounds;
import glutil.GlUtil;
import app.gl2.QuadVertices;

/**
 * 该类表示一个渲染单元。
 * 持有 1个 program ，并缓存 uniform、attribute 的位置以及分配到的纹理单元
 */
public abstract class GlFilter {
    public final String tag = getClass().getSimpleName();

    /** program 已创建且仍然有效 */
    public final boolean isProgramReady() {
        // Checks both the stored id and glIsProgram, so a program deleted or lost with its context
        // counts as not ready.
        return program != 0 && GLES20.glIsProgram(program);
    }

    public final boolean init(){
        // A second init on a live program throws; ensureInit is the call that tolerates an
        // existing program.
        if(isProgramReady()){
            throw new IllegalStateException("program has initialized.");
        }
        String vertexSource = vertexShader;
        String fragmentSource = fragmentShader;
        // Each stage runs only if the one before it succeeded; any failure leaves program at 0 and
        // init returns false.
        int vertexShaderId = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int newProgram = 0;
        if (vertexShaderId != 0) {
            int fragmentShaderId = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShaderId != 0) {
                newProgram = GLES20.glCreateProgram();
                GlUtil.checkGlError("glCreateProgram");
                if (newProgram == 0) {
                    Log.e("GlUtil", "Could not create program");
                }
                GLES20.glAttachShader(newProgram, vertexShaderId);
                GlUtil.checkGlError("glAttachShader");
                GLES20.glAttachShader(newProgram, fragmentShaderId);
                GlUtil.checkGlError("glAttachShader");
                GLES20.glLinkProgram(newProgram);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(newProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // On link failure the log is printed and the program deleted, so no half-built
                // program is kept.
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("GlUtil", "Could not link program: ");
                    Log.e("GlUtil", GLES20.glGetProgramInfoLog(newProgram));
                    GLES20.glDeleteProgram(newProgram);
                    newProgram = 0;
                }
            }
        }
        program = newProgram;
        return program != 0;
    }
    public final void destroy() {
        if(!isProgramReady()){
            return;
        }
        //program 有可能当前正绑定着
        final int[] currentProgram = {0};
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, currentProgram, 0);
        // Deleting the program that is currently in use is refused; call unbind first.
        if (program != 0 && program == currentProgram[0]) {
            throw new IllegalStateException("program still in use");
        }

        // Cached locations and units belong to this program id, so they are dropped with it.
        uniformLocs.clear();
        attribLocs.clear();
        texUnits.clear();
        GLES20.glDeleteProgram(program);
        program = 0;
        GlUtil.checkGlError("program destroyRes");
    }

    public int program = 0;

    public final void useProgram() {
        GLES20.glUseProgram(program);
    }

    /** Leaves no program in use, the counterpart of useProgram. */
    public final void unbind() {
        GLES20.glUseProgram(0);
    }

    public final Bundle uniformLocs = new Bundle();
    public final SparseIntArray texUnits = new SparseIntArray();
    public final Bundle attribLocs = new Bundle();

    public final int getUniformLocation(final String attribName) {
        // On a program that isn't ready the cache is cleared and -1 returned without asking GL.
        if (!isProgramReady()) {
            Log.e(tag, "getUniformLoc: not initialzed");
            uniformLocs.clear();
            return -1;
        }
        // -1 is both the cache-miss marker and GL's not-found value, so a name GL cannot find is
        // queried again on every call.
        int loc = uniformLocs.getInt(attribName, -1);
        if (loc == -1) {
            loc = GLES20.glGetUniformLocation(program, attribName);
            uniformLocs.putInt(attribName, loc);
        }
        return loc;
    }

    public final int getAttribLocation(final String attribName) {
        if (!isProgramReady()) {
            Log.e(tag, "getAttribLoc: not initialzed");
            attribLocs.clear();
            return -1;
        }
        int loc = attribLocs.getInt(attribName, -1);
        if (loc == -1) {
            loc = GLES20.glGetAttribLocation(program, attribName);
            attribLocs.putInt(attribName, loc);
        }
        return loc;
    }

    /** 得到唯一的 texUnit 来bind
     * */
    private int getTexUnit(final int loc) {
        if (!isProgramReady()) {
            Log.e(tag, "getTexUnit: not initialized");
            texUnits.clear();
            return -1;
        }

        // Units are keyed by uniform location and stored as GL_TEXTUREn enum values.
        int texUnit = texUnits.get(loc, -1);
        if (texUnit == -1) {
            texUnit = GLES20.GL_TEXTURE0;
            // Takes the lowest unit not yet given to another location. Example: the first sampler
            // location gets GL_TEXTURE0, a second gets GL_TEXTURE1, and asking again for the first
            // returns GL_TEXTURE0 from the cache.
            while (texUnit <= GLES20.GL_TEXTURE15) {
                if (texUnits.indexOfValue(texUnit) >= 0) {
                    texUnit++;
                } else {
                    texUnits.put(loc, texUnit);
                    return texUnit;
                }
            }
            // When all 16 units from GL_TEXTURE0 to GL_TEXTURE15 are taken, -1 is returned and
            // nothing is cached.
            texUnit = -1;
            Log.e(tag, "getTexUnit: device may not support more than 16 texture unit.");
        }
        return texUnit;
    }

    /**
     * Only the sampler uniform named inputImageTexture is bound, and the texture must be a
     * BaseTexture because its name is read through that cast.
     */
    public final void bindTexture(final TextureTarget textureTarget) {
        final int loc = getUniformLocation("inputImageTexture");
        if (loc == -1) {
            Log.e(tag, "glBindTexture: texture loc not found." + "inputImageTexture");
            return;
        }
        final int texUnit = getTexUnit(loc);
        if (texUnit == -1) {
            Log.e(tag, "glBindTexture: texture unit not available." + "inputImageTexture");
            return;
        }
        // The unit is made active first so glBindTexture places the texture on that unit.
        GLES20.glActiveTexture(texUnit);
        GLES20.glBindTexture(textureTarget.getTarget(), ((BaseTexture) textureTarget).texId[0]);
        // The sampler takes the unit index, not the enum: GL_TEXTURE1 becomes 1. glUniform1i
        // writes to the program in use, so useProgram must come first.
        GLES20.glUniform1i(loc, texUnit - GLES20.GL_TEXTURE0);
        GlUtil.hasGlError(getClass().getSimpleName() + " glBindTexture ");
    }

    /**
     * position is transformed by uVertexMatrix; texture coordinates are extended to (s, t, 0, 1),
     * transformed by uTextureMatrix, and only x and y are passed on.
     */
    public String vertexShader = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +

            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = uVertexMatrix*position;\n" +
            "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
            "}";

    public String fragmentShader;

    public GlFilter(final String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * Inits only when the program isn't ready, so it can be called before every draw.
     */
    public final boolean ensureInit() {
        return (isProgramReady() || init());
    }

    /** 设置 draw 时使用的 viewport，原点为 (0,0) */
    public void setViewport(int width, int height) {
        Bounds vp = viewport;
        vp.left = 0;
        vp.top = 0;
        // right and bottom hold the width and height, which draw passes to glViewport as its size.
        vp.right = width;
        vp.bottom = height;
    }
    public final Bounds viewport = new Bounds();
    public boolean clearOnDraw = true;//draw 前是否先清屏

    public final void draw(final FrameBufferAttachable renderTarget) {
        // A null target draws into whatever framebuffer is already bound.
        if (renderTarget != null) {
            ((FrameBuffer) renderTarget).bind2();
        }
        // draw works only on TextureFilter subclasses; any other subclass fails this cast.
        TextureFilter filter = (TextureFilter) this;
        // Hook order: onDrawPrepare before the clear, onInit after the viewport is set,
        // onDrawFinish after the draw call and before the framebuffer is restored.
        filter.onDrawPrepare();
        if (filter.clearOnDraw) {
            // Color.TRANSPARENT is 0, so all four clear components come out 0.
            int color = Color.TRANSPARENT;
            GlUtil.clearColor[0] = Color.alpha(color) / 255f;
            GlUtil.clearColor[1] = Color.red(color) / 255f;
            GlUtil.clearColor[2] = Color.green(color) / 255f;
            GlUtil.clearColor[3] = Color.blue(color) / 255f;
            GLES20.glClearColor(GlUtil.clearColor[0], GlUtil.clearColor[1], GlUtil.clearColor[2], GlUtil.clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        Bounds vp = filter.viewport;
        // glViewport takes x, y, width, height; with left and top fixed at 0 by setViewport, right
        // and bottom act as the size.
        GLES20.glViewport(vp.left, vp.top, vp.right, vp.bottom);
        filter.onInit();

        int index = filter.getAttribLocation("position");
        QuadVertices vertexCoords = filter.vertexCoords;
        // Without a position attribute nothing is drawn, but onDrawFinish and the framebuffer
        // restore still run.
        if (index == -1) {
            Log.e("VPoints2D", "drawTriangleStrip: attrib loc not existed!");
        } else {
            GLES20.glEnableVertexAttribArray(index);
            vertexCoords.buffer.position(0);
            // Each vertex is 4 tightly packed floats (stride 0), read from the start of the
            // buffer, and vertexCount vertices are drawn as a triangle strip.
            GLES20.glVertexAttribPointer(index, 4, GLES20.GL_FLOAT, false, 0, vertexCoords.buffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCoords.vertexCount);
            GLES20.glDisableVertexAttribArray(index);
        }

        filter.onDrawFinish();
        if (renderTarget != null) {
            ((FrameBuffer) renderTarget).unbind();
        }
    }

}
