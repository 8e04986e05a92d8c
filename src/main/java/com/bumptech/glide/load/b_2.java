/*
 * Supplies an orientation for ImageHeaderParserUtils.b by letting one parser read the file behind
 * a ParcelFileDescriptorRewinder. Each call opens a fresh buffered stream over the descriptor,
 * backed by the array pool, and calls the rewinder's a() both before the read and in the finally
 * block.
 */
package com.bumptech.glide.load;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import bitmap.RecyclableBufferedInputStream;

import recycle.ArrayPool;

import java.io.FileInputStream;
import java.io.IOException;

public final class b_2 implements ImageHeaderParserUtils.a_2 {

    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public b_2(
            ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    public final int a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream bis = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = a.a();
            bis = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptor.getFileDescriptor()), b);
            return parser.getOrientation(bis, b);
        } finally {
            if (bis != null) {
                // This runs only when the stream was built, whether the parser returned a value or
                // threw.
                bis.c();
            }
            a.a();
        }
    }

}
