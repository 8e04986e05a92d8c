package shader;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import glutil.GlConstants;

/**
 * 由 vertex/fragment 源码编译出的 program，按名字设置 attribute
 */
public final class ShaderProgram {
    public int programId;

    public ShaderProgram(String vertexShader, String fragmentShader) {
        this.programId = GlConstants.createProgram(vertexShader, fragmentShader);
    }

    /** Points the named vec2 attribute at the buffer; a name missing from the shader is skipped. */
    public void setAttribute(String name, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(programId, name);
        // A -1 location means the linked program has no active attribute of that name; passing it
        // on would raise a GL error.
        if (location == -1) {
            return;
        }
        // The pointer reads from the buffer's current position, so it is rewound to start at the
        // first vertex.
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
    }
}
