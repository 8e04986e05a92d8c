/*
 * Inpainting model backed by SegmentHelper native calls; the constructor loads the model at once,
 * so the handle is set, or still -1, when construction returns.
 */
package app.inpaint;

import com.prilaren.jni.segment.SegmentHelper;

import java.util.Objects;

import app.bitmap2.ArgbBitmapInfo;
import app.bitmap2.PixelBitmapInfo;
import app.media.BitmapDecoder;

public final class InpaintModel extends BaseModel {
    public PixelBitmapInfo maskParams;

    public InpaintModel(String modelPath) {
        super(modelPath);
        this.loadModel();
    }

    @Override
    public final void inpaint(long handle, PixelBitmapInfo bitmapInfo, ArgbBitmapInfo floatArray) {
        // Does nothing unless a mask is set and its bitmap is valid; otherwise the source, mask
        // and output bitmaps go to the native call with their sizes.
        if (this.maskParams != null && BitmapDecoder.isValid(this.maskParams.bitmap)) {
            Objects.requireNonNull(this.maskParams);
            SegmentHelper.nativeApplyInpaintModel(handle, bitmapInfo.bitmap, bitmapInfo.width, bitmapInfo.height, bitmapInfo.bytesPerPixel, this.maskParams.bitmap, this.maskParams.width, this.maskParams.height, this.maskParams.bytesPerPixel, floatArray.bitmap, floatArray.width, floatArray.height);
        }
    }

    @Override
    public final long createHandle(int modelType, byte[] bytes) {
        return SegmentHelper.nativeCreateInpaintModel(modelType, bytes);
    }  //to JNI

    @Override
    public final void releaseHandle(long handle) {
        SegmentHelper.nativeDestroyInpaintModel(handle);
    }
}
