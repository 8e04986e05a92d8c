package app.gl2;

import gl.VertexBase;

import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadTexCoords extends VertexBase {

    public final float[] vertices = new float[8];
    public final FloatBuffer vertexBuffer;

    {
        // This is a direct buffer in native byte order holding 8 floats (32 bytes). Position is
        // reset to 0 so reads start at the first float.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public QuadTexCoords() {
        super();
        // The matrix is created but not kept
        new Matrix();
    }

}
