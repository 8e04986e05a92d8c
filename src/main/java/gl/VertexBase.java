/*
 * Every instance has vertexSize 4; the constructor allows no other value.
 */
package gl;

/**
 * 每个顶点的分量个数
 */
public abstract class VertexBase {
    public final int vertexSize;

    public VertexBase() {
        this.vertexSize = 4;
    }
}
