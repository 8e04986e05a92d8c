/*
 * Base for single-pass texture filters built on GlFilter. The constructor fills a four-vertex quad
 * spanning clip space with matching texture coordinates and allocates vertex and texture matrices.
 * onDrawPrepare uploads each matrix only when the shader declares it, calls the subclass hook
 * onPrepareDraw, then binds the texture coordinates to inputTextureCoordinate. onDrawFinish
 * disables that attribute again. Subclasses call super first and then set their own uniforms.
 */
package app.gpu.filter;

import android.opengl.GLES20;

import app.gl2.QuadTexCoords;
import app.gl2.QuadVertices;

import gl.GLMatrix;
import gl.GlFilter;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Objects;

public abstract class TextureFilter extends GlFilter {
    public final QuadVertices vertexCoords;
    public final QuadTexCoords textureCoords;
    public final GLMatrix vertexMatrix;
    public final GLMatrix textureMatrix;

    public TextureFilter(String str) {
        super(str);
        // full-screen quad as a triangle strip (x, y, z, w per vertex)
        QuadVertices quadVertices = new QuadVertices();
        // Vertex order is (-1,-1), (-1,1), (1,-1), (1,1). This pairs position by position with the
        // texture coordinates below at (0,0), (0,1), (1,0), (1,1).
        float[] vertices = quadVertices.coords;
        vertices[0] = -1.0f;
        vertices[1] = -1.0f;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f;
        vertices[4] = -1.0f;
        vertices[5] = 1.0f;
        vertices[6] = 0.0f;
        vertices[7] = 1.0f;
        vertices[8] = 1.0f;
        vertices[9] = -1.0f;
        vertices[10] = 0.0f;
        vertices[11] = 1.0f;
        vertices[12] = 1.0f;
        vertices[13] = 1.0f;
        vertices[14] = 0.0f;
        vertices[15] = 1.0f;
        ((Buffer) quadVertices.buffer.put(vertices)).position(0);
        this.vertexCoords = quadVertices;
        QuadTexCoords quadTexCoords = new QuadTexCoords();
        float[] texCoords = quadTexCoords.coords;
        texCoords[0] = 0.0f;
        texCoords[1] = 0.0f;
        texCoords[2] = 0.0f;
        texCoords[3] = 1.0f;
        texCoords[4] = 1.0f;
        texCoords[5] = 0.0f;
        texCoords[6] = 1.0f;
        texCoords[7] = 1.0f;
        ((Buffer) quadTexCoords.buffer.put(texCoords)).position(0);
        this.textureCoords = quadTexCoords;
        this.vertexMatrix = new GLMatrix();
        this.textureMatrix = new GLMatrix();
    }

    public abstract void onInit();

    public abstract void onPrepareDraw();

    public void onDrawFinish() {
        onPrepareDraw();
        // A location of -1 means the linked shader has no inputTextureCoordinate, and then nothing
        // is disabled.
        int location = getAttribLocation("inputTextureCoordinate");
        if (location != -1) {
            Objects.requireNonNull(this.textureCoords);
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    public void onDrawPrepare() {
        // Rewinding matters because glUniformMatrix4fv reads from the buffer's current position.
        this.vertexMatrix.buffer.position(0);
        int location = getUniformLocation("uVertexMatrix");
        if (location != -1) {
            FloatBuffer floatBuffer = this.vertexMatrix.buffer;
            int location2 = getUniformLocation("uVertexMatrix");
            if (location2 != -1) {
                GLES20.glUniformMatrix4fv(location2, 1, false, floatBuffer);
            }
        }
        this.textureMatrix.buffer.position(0);
        int location3 = getUniformLocation("uTextureMatrix");
        if (location3 != -1) {
            FloatBuffer floatBuffer2 = this.textureMatrix.buffer;
            int location4 = getUniformLocation("uTextureMatrix");
            if (location4 != -1) {
                GLES20.glUniformMatrix4fv(location4, 1, false, floatBuffer2);
            }
        }
        // The subclass hook runs after the matrices are set and before the texture-coordinate
        // attribute is bound.
        onPrepareDraw();
        int location5 = getAttribLocation("inputTextureCoordinate");
        if (location5 != -1) {
            Objects.requireNonNull(this.textureCoords);
            GLES20.glEnableVertexAttribArray(location5);
            QuadTexCoords quadTexCoords = this.textureCoords;
            FloatBuffer floatBuffer3 = quadTexCoords.buffer;
            floatBuffer3.position(0);
            // Two floats per vertex, tightly packed, are read from the rewound buffer. The
            // attribute stays enabled until onDrawFinish disables it.
            GLES20.glVertexAttribPointer(location5, 2, 5126, false, 0, floatBuffer3);
        }
    }
}
