package app.gl2;

import gl.VertexBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadVertices extends VertexBase {

    public final float[] coords = new float[16];

    public final int vertexCount = 4;

    public final FloatBuffer buffer;

    {
        // This is a direct buffer in native byte order holding 16 floats (64 bytes). It copies
        // coords once here, so later array changes need another put.
        buffer = ByteBuffer.allocateDirect(coords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
    }

    public QuadVertices() {
        super();
    }
}
