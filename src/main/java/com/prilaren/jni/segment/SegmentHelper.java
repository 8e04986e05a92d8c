/*
 * Declares static native calls that create, apply and destroy two native models. Each model is
 * addressed by the long handle its create call returns, and that handle is what the matching apply
 * and destroy calls take as modelAddr.
 */
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

public class SegmentHelper {

    /**
     * Takes a GPU tier and the model bytes; the returned handle is what nativeApplySegModel and
     * nativeDestroySegModel expect.
     */
    public static native long nativeCreateSegModel(int gpuTier, byte[] modelBytes);

    public static native void nativeApplySegModel(long modelAddr, byte[] src, int w, int h, int stride, Object dst, int dstW, int dstH,
                                                  int[] bgaColor, boolean transformBitmap);

    public static native void nativeDestroySegModel(long modelAddr);

    public static native long nativeCreateInpaintModel(int gpuTier, byte[] model);

    public static native void nativeApplyInpaintModel(long modelAddr,
                                                      Bitmap bgtExt, int w, int h, int stride, Bitmap cartoonBitmap,
                                                      int cartoonW, int cartoonH, int cartoonStride,
                                                      Object result, int resultW, int resultH);

    public static native void nativeDestroyInpaintModel(long modelAddr);
}
