package glutil;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

/**
 * GL 错误检查与 shader 编译的公共方法
 */
public final class GlUtil {
    public static final int NO_TEXTURE = -1;

    /** 清屏颜色的临时数组 (r, g, b, a) */
    public static final float[] clearColor = new float[4];

    /** GL_MAX_TEXTURE_SIZE 的缓存，0 表示尚未查询 */
    public static int maxTextureSize = 0;

    private GlUtil() {
    }

    /** Logs every pending GL error under the tag; true when there was one. */
    public static boolean hasGlError(String tag) {
        boolean found = false;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", tag + ": glError 0x" + Integer.toHexString(error));
            found = true;
        }
        return found;
    }

    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }

    /** The pending GL error of op as text, empty when there is none. */
    public static String glErrorString(String op) {
        int error = GLES20.glGetError();
        if (error == GLES20.GL_NO_ERROR) {
            return "";
        }
        return op + ": glError 0x" + Integer.toHexString(error) + " " + GLU.gluErrorString(error);
    }

    /** Compiles a shader; 0 when it fails. */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("GlUtil", "Could not compile shader " + shaderType + ":");
            Log.e("GlUtil", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }
}
