/*
 * Holds a 4x4 float matrix, starting as identity, and a direct native-order FloatBuffer holding
 * the same 16 floats, filled once in the constructor for passing to GL.
 */
package gl;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public final class GLMatrix {
    /** viewMatrix 或 transformMatrix 的 gl 对象封装，
     * 避免重复分配
     */
    public final float[] mat = new float[16];
    public final FloatBuffer buffer;

    static {
        float[][] matrices = new float[4][16];
    }

    public GLMatrix() {
        Matrix.setIdentityM(mat, 0);//合理的默认值
        buffer = ByteBuffer.allocateDirect(mat.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 lets GL read from the first float; later changes to mat reach buffer only
        // if copied in again.
        buffer.put(mat).position(0);
    }

    @Override
    public final String toString() {return "GLMatrix{mat=" + Arrays.toString(mat) + '}';}
}
