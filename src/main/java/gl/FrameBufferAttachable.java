package gl;

/**
 * 可作为绘制目标的对象（帧缓冲）
 */
public interface FrameBufferAttachable {
}
