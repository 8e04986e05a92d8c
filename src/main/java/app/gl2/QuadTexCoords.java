/*
 * Keeps eight coordinate floats together with a direct, native-order FloatBuffer copy of them that
 * can be handed to native graphics calls.
 */
package app.gl2;

import gl.VertexBase;

import android.graphics.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadTexCoords extends VertexBase {

    public final float[] coords = new float[8];
    public final FloatBuffer buffer;

    {
        // The buffer is filled once from coords, which are all zero at that point, so later
        // changes to coords need another put to reach the buffer.
        buffer = ByteBuffer.allocateDirect(coords.length * Float.BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(coords);
        // Rewinding to 0 lets a reader start at the first float.
        buffer.position(0);
    }

    public QuadTexCoords() {
        super();
        // The matrix is created but not kept
        new Matrix();
    }

}
