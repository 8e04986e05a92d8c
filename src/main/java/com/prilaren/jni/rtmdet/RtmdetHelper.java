/*
 * Wraps a native detection library behind static methods. init loads the library once, reads the
 * model asset through EncryptShaderUtil and hands its bytes to native code, and seg runs detection
 * on a bitmap after calling init. release frees the native model but keeps the bytes for a later
 * re-init, while releaseAll drops them too. All three share INIT_LOCK and the isInit flag.
 */
package com.prilaren.jni.rtmdet;

import android.graphics.Bitmap;

import com.prilaren.utils.EncryptShaderUtil;

public class RtmdetHelper {
    private static boolean hasLoadLib;

    private static boolean isInit;
    private static byte[] model;
    private static final Object INIT_LOCK = new Object();

    public static float debugMergeThres = 0.54f;
    public static float debugScoreThres = 0.3f;

    // Checked again under the lock so the model is only loaded once.
    public static void init() {
        if (isInit) {
            return;
        }

        synchronized (INIT_LOCK) {
            if (isInit) {
                return;
            }

            if (!hasLoadLib) {
                System.loadLibrary("rtmdet");
                hasLoadLib = true;
            }

            // Bytes kept from an earlier init survive release(), so a re-init after release skips
            // reading the asset again.
            if (model == null || model.length == 0) {
                model = EncryptShaderUtil.instance.getBinFromAsset("model/rtmdet_s_f16.mnn");
            }

            nativeInitModel(model);
            // Set only after nativeInitModel returns, so a throw there leaves isInit false and the
            // next call tries again.
            isInit = true;
        }
    }

    public static void release() {
        synchronized (INIT_LOCK) {
            if (!isInit) {
                return;
            }

            destroyModel();
            isInit = false;
        }
    }

    public static void releaseAll(){
        synchronized (INIT_LOCK) {
            if (!isInit) {
                return;
            }

            destroyModel();
            model = null;
            isInit = false;
        }
    }

    /**
     * init() sits outside the try, so its failures reach the caller, while an Exception from
     * detection turns into an empty array.
     */
    public static RtImageInfo[] seg(Bitmap src, int segSize) {
        init();
        try {
            return nativeSeg(src, segSize);
        } catch (Exception e) {
            e.printStackTrace();
            return new RtImageInfo[0];
        }
    }

    private static native void nativeInitModel(byte[] modelBytes);

    private static native void destroyModel();

    private static native RtImageInfo[] nativeSeg(Bitmap src, int segSize);

    private static native RtImageInfo[] nativeSegWithThres(Bitmap src, int segSize, float mergeIouThreshold,
                                                           float scoreThreshold);
}
