package decoder;

/**
 * 帧解码器（缩略图用）的标记接口
 */
public interface FrameDecoder {
}
