package glutil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 公共的顶点、纹理坐标、矩阵常量与纹理/program 的创建方法。
 * 顶点顺序为三角带：左下、右下、左上、右上。
 */
public final class GlConstants {

    public static final float[] IDENTITY_MATRIX = new float[16];

    /** 与 IDENTITY_MATRIX 相同的单位矩阵 */
    public static final float[] defaultMatrix;

    public static final float[] VERTEX_COORDS = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    /** 纹理坐标，不旋转 */
    public static final float[] TEXTURE_NO_ROTATION = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /** 上屏用的纹理坐标，上下翻转 */
    public static final float[] DISPLAY_TEXTURE_COORDS = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    public static final FloatBuffer defaultVertexBuffer;
    public static final FloatBuffer defaultTexCoordBuffer;

    static {
        android.opengl.Matrix.setIdentityM(IDENTITY_MATRIX, 0);
        defaultMatrix = IDENTITY_MATRIX;
        defaultVertexBuffer = createFloatBuffer(VERTEX_COORDS);
        defaultTexCoordBuffer = createFloatBuffer(TEXTURE_NO_ROTATION);
    }

    private GlConstants() {
    }

    /** Direct buffer in native order holding a copy of the array, rewound to 0. */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] coords) {
        return createFloatBuffer(coords);
    }

    /** Fills rgba (0..1) from a packed RGB color, alpha 1. */
    public static void fillColorArray(float[] rgba, int color) {
        rgba[0] = Color.red(color) / 255f;
        rgba[1] = Color.green(color) / 255f;
        rgba[2] = Color.blue(color) / 255f;
        rgba[3] = 1f;
    }

    /** rgba to the premultiplied form the shaders blend with. */
    public static float[] convertColor(float[] rgba) {
        float a = rgba[3];
        return new float[]{rgba[0] * a, rgba[1] * a, rgba[2] * a, a};
    }

    public static int createOesTexture() {
        return createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public static int generateTexture() {
        return createTexture(GLES20.GL_TEXTURE_2D);
    }

    public static int generateTextureId() {
        return generateTexture();
    }

    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId != 0 && textureId != GlUtil.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /** Compiles and links a program; 0 when either shader or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = GlUtil.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = GlUtil.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("GlConstants", "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Reads RGBA pixels of the bound frame buffer into a bitmap. */
    public static Bitmap captureBitmap(int x, int y, int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.position(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /** GL rows start at the bottom; returns the bitmap upside down and recycles the source. */
    public static Bitmap flipVertically(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }
}
