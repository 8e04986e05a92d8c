package app.gl2;

import gl.VertexBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadVertices extends VertexBase {

    public final float[] matrix = new float[16];

    public final FloatBuffer matrixBuffer;

    {
        // This is a direct buffer in native byte order holding 16 floats (64 bytes). It copies
        // matrix once here, so later array changes need another put.
        matrixBuffer = ByteBuffer.allocateDirect(matrix.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        matrixBuffer.put(matrix);
        matrixBuffer.position(0);
    }

    public QuadVertices() {
        super();
    }
}
